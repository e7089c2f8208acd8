/*
 * Writes a monthly snapshot of account amounts for the current group into so_accountmny_m.
 * alertMMnyData runs a single INSERT ... SELECT that is built in three nested levels. The
 * innermost level unions the live rows of so_accountmny and so_accountmny_p, the middle level sums
 * the five amount columns per key tuple, and the outer level adds a constant period label taken
 * from the business context date. Both field strings must keep the same column order in every
 * clause, because the insert matches columns by position.
 */
package nc.bs.credit.alart;

import nc.impl.pubapp.env.BSContext;
import nc.impl.pubapp.pattern.database.DataAccessUtils;
import nc.vo.pub.lang.UFDate;
import nc.vo.pubapp.pattern.pub.SqlBuilder;

public class AccountMnyAlertBP {

  /**
   * Grouping key with no process date column, so rows from every process date fold into one total
   * per key tuple.
   */
  String itemkey = " pk_group,pk_org,climittypeid,cprodlineid,vtrantypecode,cchanneltypeid,"
      + "csaleorgid,cdeptid,cemployeeid,ccustomerid,corigcurrencyid ";

  String itemNumKey =
      " nmny,nestarmny,narmny,nsubmny,nnoverifymny ";

  public void alertMMnyData() {
    // 查询表中结果
    insertDMny();

  }

  private String getMData() {
    UFDate date = BSContext.getInstance().getDate();
    // The period is the year, a dash and the month string of the context date. It is quoted in as
    // a literal column, so every row written by one run carries the same cperiod.
    return date.getYear() + "-" + date.getStrMonth();
  }

  private String getResultQuerySql() {
    SqlBuilder builder = new SqlBuilder();
    builder.append(" select ");
    builder.append("'" + getMData() + "'");
    builder.append(" as ");
    builder.append("cperiod");
    builder.append(",");
    builder.append(itemkey);
    builder.append(", ");
    builder.append(itemNumKey);
    builder.append(" from ( select ");
    builder.append(itemkey);
    // isnull turns null amounts into 0 before summing, so a key whose amounts are all null gets 0
    // rather than a null total.
    builder.append(" , sum(isnull(nmny,0)) as nmny, ");
    builder.append("  sum(isnull(nestarmny,0)) as nestarmny, ");
    builder.append("  sum(isnull(narmny,0)) as narmny,");
    builder.append(" sum(isnull(nsubmny,0)) as nsubmny, ");
    builder.append(" sum(isnull(nnoverifymny,0)) as nnoverifymny ");
    builder.append(" from ( select ");
    builder.append(itemkey);
    builder.append(",");
    builder.append(itemNumKey);
    builder.append(" from so_accountmny where ");
    builder.append("dr=0 and ");
    builder.append("pk_group", BSContext.getInstance().getGroupID());
    // union all keeps duplicate rows, so identical rows in the two tables are both counted in the
    // sum.
    builder.append(" union all select ");
    builder.append(itemkey);
    builder.append(",");
    builder.append(itemNumKey);
    builder.append(" from so_accountmny_p where ");
    builder.append("dr=0 and ");
    builder.append("pk_group", BSContext.getInstance().getGroupID());
    builder.append(" ) temp1 group by  ");
    builder.append(itemkey);
    builder.append(" ) temp2 ");
    return builder.toString();
  }

  private void insertDMny() {
    SqlBuilder sql = new SqlBuilder();
    sql.append(" insert into so_accountmny_m ( ");
    sql.append("cperiod");
    sql.append(",");
    sql.append(itemkey);
    sql.append(", ");
    sql.append(itemNumKey);
    sql.append(") select ");
    sql.append("cperiod");
    sql.append(",");
    sql.append(itemkey);
    sql.append(", ");
    sql.append(itemNumKey);
    sql.append(" from ( ");
    sql.append(getResultQuerySql());
    sql.append(" ) temp3");

    DataAccessUtils util = new DataAccessUtils();
    util.update(sql.toString());
  }

}
