/*
 * Rebuilds so_accountmny for the current group. It stages the group's live rows together with the
 * live pending rows in a recalculation temp table, deletes the group's so_accountmny rows, and
 * passes the temp table to MaintainReCal.insertAccountMny. The staging insert must finish before
 * the delete, since afterwards the temp table is the only place the old so_accountmny amounts
 * remain.
 */
package nc.bs.credit.alart;

import nc.bs.credit.recalculation.util.MaintainReCal;
import nc.bs.credit.recalculation.util.ReCalTempTable;
import nc.impl.pubapp.env.BSContext;
import nc.impl.pubapp.pattern.database.DataAccessUtils;
import nc.vo.pubapp.pattern.pub.SqlBuilder;

public class CompressMny {

  private String itemkey = " pk_group,pk_org,climittypeid,cprodlineid,vtrantypecode,cchanneltypeid,"
      + "csaleorgid,cdeptid,cemployeeid,ccustomerid,corigcurrencyid ";

  private String itemNumKey =
      " nmny,nestarmny,narmny,nsubmny,nnoverifymny ";

  public void saveAccountMny() {

    ReCalTempTable temp = new ReCalTempTable();
    String temptable = temp.getReCaculateTempTable();
    // Must run before the delete below, or the current so_accountmny rows would be lost before
    // they were staged.
    insertTempByMnyTable(temptable);

    MaintainReCal cal = new MaintainReCal();

    SqlBuilder deleteSql = new SqlBuilder();
    deleteSql.append(" delete from so_accountmny where ");
    deleteSql.append("pk_group", BSContext.getInstance().getGroupID());

    cal.deleteAccountMny(deleteSql.toString());
    cal.insertAccountMny(temptable);

  }

  /**
   * Builds only the head of an INSERT, naming itemkey then itemNumKey. The caller appends the row
   * source, whose select list must follow the same order.
   */
  private String getInsertSql(String recalTable) {
    SqlBuilder sql = new SqlBuilder();
    sql.append("insert into ");
    sql.append(recalTable);
    sql.append(" ( ");
    sql.append(itemkey);
    sql.append(" , ");
    sql.append(itemNumKey);
    sql.append(" ) ");
    return sql.toString();
  }

  private void insertTempByMnyTable(String temptable) {
    SqlBuilder sql = new SqlBuilder();
    sql.append(getInsertSql(temptable));
    sql.append(" ( select ");
    sql.append(itemkey);
    sql.append(" , ");
    sql.append(itemNumKey);
    sql.append("  from so_accountmny where dr=0 and ");
    sql.append("pk_group", BSContext.getInstance().getGroupID());
    // union all stages rows unsummed, so matching rows from both tables each appear in the temp
    // table.
    sql.append(" union all select ");
    sql.append(itemkey);
    sql.append(",");
    sql.append(itemNumKey);
    sql.append(" from so_accountmny_p where dr=0 and ");
    sql.append("pk_group", BSContext.getInstance().getGroupID());
    sql.append(" )  ");

    DataAccessUtils util = new DataAccessUtils();
    util.update(sql.toString());
  }

}
