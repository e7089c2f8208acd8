// Stand-in for the receivables module's account-period query parameter.
package nc.vo.arap.basebill;

import java.io.Serializable;

import nc.vo.pub.lang.UFDate;

// Which receivables (finance orgs, customers, dimension filters) count for one credit org, limit
// type and credit customer at a date.
public class PeriodpaymentParaVO implements Serializable {

  private static final long serialVersionUID = 1L;

  private final String[] pk_orgs;

  private final String[] prodlines;

  private final String[] trantypes;

  private final String[] channels;

  private final String[] customers;

  private final UFDate date;

  private final String creditorg;

  private final String climittype;

  private final String customer;

  /** 1: customers are invoice customers, else order customers. */
  private Integer customertype;

  /**
   * Null dimension arrays (prodlines, trantypes, channels) filter nothing; a null or empty
   * finance-org or customer array matches no receivable. The calculation flag does not change
   * what the stand-in reads.
   */
  public PeriodpaymentParaVO(String[] pk_orgs, String[] prodlines, String[] trantypes, String[] channels,
      String[] customers, UFDate date, String creditorg, String climittype, String customer,
      Integer fcalculateflag) {
    this.pk_orgs = pk_orgs;
    this.prodlines = prodlines;
    this.trantypes = trantypes;
    this.channels = channels;
    this.customers = customers;
    this.date = date;
    this.creditorg = creditorg;
    this.climittype = climittype;
    this.customer = customer;
  }

  public String[] getPk_orgs() {
    return this.pk_orgs;
  }

  public String[] getProdlines() {
    return this.prodlines;
  }

  public String[] getTrantypes() {
    return this.trantypes;
  }

  public String[] getChannels() {
    return this.channels;
  }

  public String[] getCustomers() {
    return this.customers;
  }

  public UFDate getDate() {
    return this.date;
  }

  public String getCreditorg() {
    return this.creditorg;
  }

  public String getClimittype() {
    return this.climittype;
  }

  public String getCustomer() {
    return this.customer;
  }

  public Integer getCustomertype() {
    return this.customertype;
  }

  public void setCustomertype(Integer customertype) {
    this.customertype = customertype;
  }
}
