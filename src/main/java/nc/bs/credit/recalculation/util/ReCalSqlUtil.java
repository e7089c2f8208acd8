package nc.bs.credit.recalculation.util;

/**
 * 重算sql公共部分：发货单、出库单重算结果的插入语句
 */
public class ReCalSqlUtil {

  /**
   * The insert head of the delivery and sale-out recalculation: the thirteen columns in the order
   * of their select lists; the summed amount goes to nmny.
   */
  public static String getInsertSql(String recalTable) {
    return "insert into " + recalTable + " (pk_group,pk_org,climittypeid,cprodlineid,"
        + "cchanneltypeid,vtrantypecode,csaleorgid,cdeptid,cemployeeid,ccustomerid,"
        + "corigcurrencyid,dbilldate,nmny) ";
  }

}
