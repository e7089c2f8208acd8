/*
 * Merges the group's pending so_accountmny_p rows into so_accountmny_d, which keeps totals per
 * process date. When so_accountmny_d already has rows for a date that also appears in the pending
 * table, those rows are copied back into so_accountmny_p and then deleted from so_accountmny_d.
 * The final grouped insert therefore adds the old and new amounts together. Dates that are absent
 * from the pending table are left untouched.
 */
package nc.bs.credit.alart;

import nc.bs.credit.recalculation.util.MaintainReCal;
import nc.impl.pubapp.env.BSContext;
import nc.impl.pubapp.pattern.database.DataAccessUtils;
import nc.vo.pubapp.pattern.data.IRowSet;
import nc.vo.pubapp.pattern.pub.SqlBuilder;

public class CompressDMny {

  /**
   * Same key as the monthly snapshot plus dprocessdate, so totals are kept separately for each
   * process date.
   */
  private String itemkey = " pk_group,pk_org,climittypeid,cprodlineid,vtrantypecode,cchanneltypeid,"
      + "csaleorgid,cdeptid,cemployeeid,ccustomerid,corigcurrencyid,dprocessdate ";

  private String itemNumKey =
      " nmny,nestarmny,narmny,nsubmny,nnoverifymny ";

  public void saveAccountDMny() {
    // The copy-back and delete are needed only when some process date is in both tables; otherwise
    // the grouped insert alone is enough.
    if (queryHasData()) {
      // 合并之前先存入账期表
      insertProcessTable();
      deleteDMny();
    }
    insertDMny();
  }

  private void deleteDMny() {
    SqlBuilder deleteSql = new SqlBuilder();
    deleteSql.append(" delete from so_accountmny_d where ");
    deleteSql.append("pk_group", BSContext.getInstance().getGroupID());
    // The date list comes from live pending rows, the same list that insertProcessTable and
    // queryHasData use.
    deleteSql.append(" and dprocessdate in ( select distinct(dprocessdate)");
    deleteSql.append("  from so_accountmny_p where dr=0 and ");
    deleteSql.append("pk_group", BSContext.getInstance().getGroupID());
    deleteSql.append(" ) ");

    MaintainReCal cal = new MaintainReCal();
    cal.deleteAccountMny(deleteSql.toString());

  }

  /**
   * Sums the group's live so_accountmny_p rows per itemkey including dprocessdate, treating null
   * amounts as 0.
   */
  private void insertDMny() {
    SqlBuilder sql = new SqlBuilder();
    sql.append(" insert into so_accountmny_d ( ");
    sql.append(itemkey);
    sql.append(", ");
    sql.append(itemNumKey);
    sql.append(") select ");
    // 合并数据
    sql.append(itemkey);
    sql.append(" ,sum(isnull(nmny,0)) as nmny, ");
    sql.append(" sum(isnull(nestarmny,0)) as nestarmny, ");
    sql.append(" sum(isnull(narmny,0)) as narmny,");
    sql.append(" sum(isnull(nsubmny,0)) as nsubmny, ");
    sql.append(" sum(isnull(nnoverifymny,0)) as nnoverifymny ");
    sql.append(" from so_accountmny_p where dr=0 and ");
    sql.append("pk_group", BSContext.getInstance().getGroupID());
    // Grouping includes dprocessdate, so one row per key and date is written, and the copied-back
    // rows merge with the new ones here.
    sql.append(" group by ");
    sql.append(itemkey);

    DataAccessUtils util = new DataAccessUtils();
    util.update(sql.toString());
  }

  private void insertProcessTable() {
    SqlBuilder builder = new SqlBuilder();
    builder.append(" insert into so_accountmny_p ( ");
    builder.append(itemkey);
    builder.append(", ");
    builder.append(itemNumKey);
    builder.append(" ) ( ");
    builder.append("select ");
    builder.append(itemkey);
    builder.append(", ");
    builder.append(itemNumKey);
    // Only live rows of so_accountmny_d are copied back into the pending table.
    builder.append(" from so_accountmny_d where dr=0 and ");
    builder.append("pk_group", BSContext.getInstance().getGroupID());
    builder.append(" and dprocessdate in ( select distinct(dprocessdate)");
    builder.append("  from so_accountmny_p where dr=0 and ");
    builder.append("pk_group", BSContext.getInstance().getGroupID());
    builder.append(" ) )");
    DataAccessUtils util = new DataAccessUtils();
    util.update(builder.toString());
  }

  private boolean queryHasData() {
    boolean flag = false;
    SqlBuilder builder = new SqlBuilder();
    builder.append("select count(1) from so_accountmny_d where ");
    builder.append("pk_group", BSContext.getInstance().getGroupID());
    builder.append(" and dprocessdate in ( select distinct(dprocessdate) ");
    builder.append(" from so_accountmny_p where dr=0 and ");
    builder.append("pk_group", BSContext.getInstance().getGroupID());
    builder.append(" ) ");
    DataAccessUtils util = new DataAccessUtils();
    IRowSet set = util.query(builder.toString());
    if (set.size() == 0)
      return flag;
    while (set.next()) {
      int count = set.getInt(0);
      if (count > 0) {
        flag = true;
      }
    }
    return flag;
  }

}
