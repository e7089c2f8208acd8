package fendetor.report.credit.reconciliation.service;

/**
 * 对账sql公共部分：按单据行写入对账表的插入语句
 */
public class ReCalSqlUtil4FendeTor {

  /**
   * The insert head of the per-line reconciliation, in the order of the delivery select list:
   * bill id, code, line id, row number, bill type, the dimension keys (ccustomerid the order
   * customer, cinvcustomerid the invoice customer), the bill date and the amount.
   */
  public static String getInsertSql(String recalTable) {
    return "insert into " + recalTable + " (parentid,vbillcode,bodyid,crowno,billtypecode,"
        + "pk_group,pk_org,climittypeid,cprodlineid,cchanneltypeid,vtrantypecode,csaleorgid,"
        + "cdeptid,cemployeeid,ccustomerid,corigcurrencyid,cinvcustomerid,dbilldate,nmny) ";
  }

}
