/*
 * Plain holder for the values a credit check groups one document row by: eleven string fields,
 * each with a getter and setter and no logic. ExamItemVO keeps one instance and forwards its
 * dimension getters to it. It also clones the instance when the item is cloned, so each copy edits
 * its own values.
 */
package nc.vo.credit.pub;

import nc.vo.pub.SuperVO;

/**
 * 信用检查维度：一行单据的财务组织、销售组织、部门、业务员、客户、开票客户、币种、产品线、交易类型和渠道类型
 */
public class CreditDimensionVO extends SuperVO {

  private static final long serialVersionUID = 1L;

  private String cchanneltypeid;

  private String ccustomerid;

  private String cemployeeid;

  private String cfinanceorgid;

  private String corigcurrencyid;

  private String cprodlineid;

  private String csaledeptid;

  private String csaleorgid;

  private String vtrantypecode;

  private String cinvoicecustid;

  /**
   * Separate from ExamItemVO's own billtype field; setting one does not change the other.
   */
  private String billtype;

  public String getCchanneltypeid() {
    return this.cchanneltypeid;
  }

  public void setCchanneltypeid(String cchanneltypeid) {
    this.cchanneltypeid = cchanneltypeid;
  }

  public String getCcustomerid() {
    return this.ccustomerid;
  }

  public void setCcustomerid(String ccustomerid) {
    this.ccustomerid = ccustomerid;
  }

  public String getCemployeeid() {
    return this.cemployeeid;
  }

  public void setCemployeeid(String cemployeeid) {
    this.cemployeeid = cemployeeid;
  }

  /**
   * SoDelivBillViewVO and SoSaleOrderViewVO both expose a getter under this same name that returns
   * their csettleorgid.
   */
  public String getCfinanceorgid() {
    return this.cfinanceorgid;
  }

  public void setCfinanceorgid(String cfinanceorgid) {
    this.cfinanceorgid = cfinanceorgid;
  }

  public String getCorigcurrencyid() {
    return this.corigcurrencyid;
  }

  public void setCorigcurrencyid(String corigcurrencyid) {
    this.corigcurrencyid = corigcurrencyid;
  }

  public String getCprodlineid() {
    return this.cprodlineid;
  }

  public void setCprodlineid(String cprodlineid) {
    this.cprodlineid = cprodlineid;
  }

  public String getCsaledeptid() {
    return this.csaledeptid;
  }

  public void setCsaledeptid(String csaledeptid) {
    this.csaledeptid = csaledeptid;
  }

  public String getCsaleorgid() {
    return this.csaleorgid;
  }

  public void setCsaleorgid(String csaleorgid) {
    this.csaleorgid = csaleorgid;
  }

  /**
   * SoSaleOrderViewVO's getter of this name returns ctrantypeid, and SoDelivBillViewVO's returns
   * vsrctrantype.
   */
  public String getVtrantypecode() {
    return this.vtrantypecode;
  }

  public void setVtrantypecode(String vtrantypecode) {
    this.vtrantypecode = vtrantypecode;
  }

  public String getCinvoicecustid() {
    return this.cinvoicecustid;
  }

  public void setCinvoicecustid(String cinvoicecustid) {
    this.cinvoicecustid = cinvoicecustid;
  }

  public String getBilltype() {
    return this.billtype;
  }

  public void setBilltype(String billtype) {
    this.billtype = billtype;
  }
}
