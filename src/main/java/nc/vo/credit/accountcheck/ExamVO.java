/*
 * Serializable bean holding one document row's credit dimensions and amount for the overdue-period
 * check. Each field has a plain getter and setter with no checks and no defaults, so any field not
 * set stays null. It carries the order customer and the invoice customer separately, and the
 * transaction type both as an id and as a code.
 */
package nc.vo.credit.accountcheck;

import java.io.Serializable;

import nc.vo.pub.lang.UFDouble;

/**
 * 超账期校验的单据行：一行单据在信用维度上的取值（财务组织、产品线、交易类型、渠道、销售组织/部门/业务员、
 * 订单客户、开票客户、币种）和金额。
 */
public class ExamVO implements Serializable {

  private static final long serialVersionUID = 1L;

  /**
   * cchanneltypeid, cprodlineid and vtrantypecode use the same names as the columns
   * LimitTypePubManageImpl compares when it matches limit types.
   */
  private String cchanneltypeid;

  private String ccurrency;

  private String ccustomerid;

  private String cemployeeid;

  private String cfinanceorgid;

  /**
   * Kept apart from ccustomerid, so the order customer and the invoice customer may differ on one
   * row.
   */
  private String cinvoicecustid;

  private String cprodlineid;

  private String csaledeptid;

  private String csaleorgid;

  /**
   * The id form of the transaction type; vtrantypecode holds the code form, and the two are set
   * independently.
   */
  private String ctrantypeid;

  private String pk_group;

  private String vtrantypecode;

  /**
   * Row amount as a UFDouble; null until setNmny is called.
   */
  private UFDouble nmny;

  public String getCchanneltypeid() {
    return this.cchanneltypeid;
  }

  public void setCchanneltypeid(String cchanneltypeid) {
    this.cchanneltypeid = cchanneltypeid;
  }

  public String getCcurrency() {
    return this.ccurrency;
  }

  public void setCcurrency(String ccurrency) {
    this.ccurrency = ccurrency;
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

  public String getCfinanceorgid() {
    return this.cfinanceorgid;
  }

  public void setCfinanceorgid(String cfinanceorgid) {
    this.cfinanceorgid = cfinanceorgid;
  }

  public String getCinvoicecustid() {
    return this.cinvoicecustid;
  }

  public void setCinvoicecustid(String cinvoicecustid) {
    this.cinvoicecustid = cinvoicecustid;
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

  public String getCtrantypeid() {
    return this.ctrantypeid;
  }

  public void setCtrantypeid(String ctrantypeid) {
    this.ctrantypeid = ctrantypeid;
  }

  public String getPk_group() {
    return this.pk_group;
  }

  public void setPk_group(String pk_group) {
    this.pk_group = pk_group;
  }

  public String getVtrantypecode() {
    return this.vtrantypecode;
  }

  public void setVtrantypecode(String vtrantypecode) {
    this.vtrantypecode = vtrantypecode;
  }

  public UFDouble getNmny() {
    return this.nmny;
  }

  public void setNmny(UFDouble nmny) {
    this.nmny = nmny;
  }
}
