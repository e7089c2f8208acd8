// Stand-in for the receivables module's recalculation parameters.
package nc.vo.arap.basebill;

import java.io.Serializable;

import nc.impl.pubapp.env.BSContext;
import nc.vo.pubapp.pattern.pub.SqlBuilder;

// The dimension filters, and the INSERT ... SELECT that writes the open receivable amounts
// (stand-in table ar_creditbalance) of each credit dimension into a recalculation table.
public class ReCaculateARParaVO implements Serializable {

  private static final long serialVersionUID = 1L;

  /**
   * The recalculation table's amount column of each mode: 0 actual receivables, 1 estimated
   * receivables, 2 advance receipts not yet verified.
   */
  private static final String[] AMOUNT_COLUMNS = {"narmny", "nestarmny", "nnoverifymny"};

  private final String[] prodline;

  private final String[] trantype;

  private final String[] channel;

  private final String[] saleorg;

  private final String[] dept;

  private final String[] employ;

  private final String[] customer;

  private final String[] currency;

  public ReCaculateARParaVO(String[] prodline, String[] trantype, String[] channel,
      String[] saleorg, String[] dept, String[] employ, String[] customer, String[] currency) {
    this.prodline = prodline;
    this.trantype = trantype;
    this.channel = channel;
    this.saleorg = saleorg;
    this.dept = dept;
    this.employ = employ;
    this.customer = customer;
    this.currency = currency;
  }

  /** Parameters with no filter. */
  public static ReCaculateARParaVO getInstance() {
    return new ReCaculateARParaVO(null, null, null, null, null, null, null, null);
  }

  /**
   * The statement that sums the open receivables of the mode per credit dimension into intoTable.
   * src is the dimension table, or a parenthesised select of its columns (pk_org, csettleorg,
   * climittypeid, cprodlineid, vtrantypecode, cchanneltypeid, creditcustomer ...). A receivable
   * counts under a dimension row when its finance org is the row's settlement org, product line,
   * transaction type and channel match ('~' matches all), and the credit customer (the invoice
   * customer when creditcustomer is 1, else the order customer) is credit-controlled in the row's
   * credit org.
   */
  public String getSql(String src, int mode, String intoTable) {
    if (mode < 0 || mode >= AMOUNT_COLUMNS.length) {
      throw new IllegalArgumentException("unknown receivable mode " + mode);
    }
    SqlBuilder sql = new SqlBuilder();
    sql.append("insert into " + intoTable + " (pk_group,pk_org,climittypeid,cprodlineid,"
        + "vtrantypecode,cchanneltypeid,csaleorgid,cdeptid,cemployeeid,ccustomerid,corigcurrencyid,"
        + "dbilldate," + AMOUNT_COLUMNS[mode] + ") ");
    sql.append("select nn.pk_group,nn.pk_org,nn.climittypeid,nn.cprodlineid,nn.vtrantypecode,"
        + "nn.cchanneltypeid,nn.csaleorgid,nn.cdeptid,nn.cemployeeid,nn.cuid,nn.corigcurrencyid,"
        + "nn.dbilldate,sum(isnull(nn.nmny,0)) from (");
    sql.append("select ar.pk_group,temp.pk_org,temp.climittypeid,ar.cprodlineid,ar.vtrantypecode,"
        + "ar.cchanneltypeid,ar.csaleorgid,ar.cdeptid,ar.cemployeeid,ar.corigcurrencyid,"
        + "ar.dbilldate,ar.nmny,(case when temp.creditcustomer = 1 then ar.cinvoicecustid "
        + "else ar.ccustomerid end) as cuid from ar_creditbalance ar, " + src + " temp where ");
    sql.append("ar.pk_group", BSContext.getInstance().getGroupID());
    sql.append(" and ar.dr = 0 and ar.fbalancetype = " + mode);
    sql.append(" and ar.pk_org = temp.csettleorg");
    sql.append(" and (ar.cprodlineid = temp.cprodlineid or temp.cprodlineid = '~')");
    sql.append(" and (ar.vtrantypecode = temp.vtrantypecode or temp.vtrantypecode = '~')");
    sql.append(" and (ar.cchanneltypeid = temp.cchanneltypeid or temp.cchanneltypeid = '~')");
    sql.append(") nn inner join bd_custcreditctl cust on cust.pk_customer = nn.cuid "
        + "and cust.pk_org = nn.pk_org and cust.dr = 0 where 1=1");
    filter(sql, "nn.cprodlineid", this.prodline);
    filter(sql, "nn.vtrantypecode", this.trantype);
    filter(sql, "nn.cchanneltypeid", this.channel);
    filter(sql, "nn.csaleorgid", this.saleorg);
    filter(sql, "nn.cdeptid", this.dept);
    filter(sql, "nn.cemployeeid", this.employ);
    filter(sql, "nn.cuid", this.customer);
    filter(sql, "nn.corigcurrencyid", this.currency);
    sql.append(" group by nn.pk_group,nn.pk_org,nn.climittypeid,nn.cprodlineid,nn.vtrantypecode,"
        + "nn.cchanneltypeid,nn.csaleorgid,nn.cdeptid,nn.cemployeeid,nn.cuid,nn.corigcurrencyid,"
        + "nn.dbilldate");
    return sql.toString();
  }

  private static void filter(SqlBuilder sql, String column, String[] values) {
    if (values != null && values.length > 0) {
      sql.append(" and ");
      sql.append(column, values);
    }
  }
}
