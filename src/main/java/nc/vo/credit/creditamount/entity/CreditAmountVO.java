/*
 * Persistent credit amount record built on SuperVO. It names its table and primary-key field, and
 * carries the credit dimension, currency, amount, validity dates and audit-related fields through
 * plain getters and setters. getKey builds a string from the dimension and the period. That key
 * leaves out currency and amount, so records differing only in those share a key.
 */
package nc.vo.credit.creditamount.entity;

import nc.vo.pub.SuperVO;
import nc.vo.pub.lang.UFBoolean;
import nc.vo.pub.lang.UFDate;
import nc.vo.pub.lang.UFDouble;

/**
 * 信用额度：信用组织、信用类型、销售组织、部门、业务员、客户维度上的额度及有效期间
 */
public class CreditAmountVO extends SuperVO {

  private static final long serialVersionUID = 1L;

  private String ccreditamountid;

  private String pk_group;

  private String pk_org;

  private String climittypeid;

  private String csaleorgid;

  private String csaledeptid;

  private String cemployeeid;

  private String ccustomerid;

  /**
   * Currency of nlimitmny. It is not part of getKey, so one dimension and period in two currencies
   * gives two records with the same key.
   */
  private String ccurrencyid;

  private UFDouble nlimitmny;

  /**
   * The validity period is dfromdate to dtodate. Both dates are part of getKey, so the same
   * dimension with different periods gives different keys.
   */
  private UFDate dfromdate;

  private UFDate dtodate;

  private UFBoolean bcdownsaleflag;

  private String climitlevelid;

  private String vbillcode;

  /**
   * Typed as UFDate despite its name, so it holds a date value.
   */
  private UFDate taudittime;

  private String capplyerid;

  private String ccreditauditid;

  private Integer dr;

  @Override
  public String getTableName() {
    // Table that SuperVO-based persistence reads and writes for this record.
    return "so_creditamount";
  }

  @Override
  public String getPKFieldName() {
    // Must match the ccreditamountid field name, because the primary key is looked up under this
    // name.
    return "ccreditamountid";
  }

  public String getCcreditamountid() {
    return this.ccreditamountid;
  }

  public void setCcreditamountid(String ccreditamountid) {
    this.ccreditamountid = ccreditamountid;
  }

  public String getPk_group() {
    return this.pk_group;
  }

  public void setPk_group(String pk_group) {
    this.pk_group = pk_group;
  }

  public String getPk_org() {
    return this.pk_org;
  }

  public void setPk_org(String pk_org) {
    this.pk_org = pk_org;
  }

  public String getClimittypeid() {
    return this.climittypeid;
  }

  public void setClimittypeid(String climittypeid) {
    this.climittypeid = climittypeid;
  }

  public String getCsaleorgid() {
    return this.csaleorgid;
  }

  public void setCsaleorgid(String csaleorgid) {
    this.csaleorgid = csaleorgid;
  }

  public String getCsaledeptid() {
    return this.csaledeptid;
  }

  public void setCsaledeptid(String csaledeptid) {
    this.csaledeptid = csaledeptid;
  }

  public String getCemployeeid() {
    return this.cemployeeid;
  }

  public void setCemployeeid(String cemployeeid) {
    this.cemployeeid = cemployeeid;
  }

  public String getCcustomerid() {
    return this.ccustomerid;
  }

  public void setCcustomerid(String ccustomerid) {
    this.ccustomerid = ccustomerid;
  }

  public String getCcurrencyid() {
    return this.ccurrencyid;
  }

  public void setCcurrencyid(String ccurrencyid) {
    this.ccurrencyid = ccurrencyid;
  }

  public UFDouble getNlimitmny() {
    return this.nlimitmny;
  }

  public void setNlimitmny(UFDouble nlimitmny) {
    this.nlimitmny = nlimitmny;
  }

  public UFDate getDfromdate() {
    return this.dfromdate;
  }

  public void setDfromdate(UFDate dfromdate) {
    this.dfromdate = dfromdate;
  }

  public UFDate getDtodate() {
    return this.dtodate;
  }

  public void setDtodate(UFDate dtodate) {
    this.dtodate = dtodate;
  }

  public UFBoolean getBcdownsaleflag() {
    return this.bcdownsaleflag;
  }

  public void setBcdownsaleflag(UFBoolean bcdownsaleflag) {
    this.bcdownsaleflag = bcdownsaleflag;
  }

  public String getClimitlevelid() {
    return this.climitlevelid;
  }

  public void setClimitlevelid(String climitlevelid) {
    this.climitlevelid = climitlevelid;
  }

  public String getVbillcode() {
    return this.vbillcode;
  }

  public void setVbillcode(String vbillcode) {
    this.vbillcode = vbillcode;
  }

  public UFDate getTaudittime() {
    return this.taudittime;
  }

  public void setTaudittime(UFDate taudittime) {
    this.taudittime = taudittime;
  }

  public String getCapplyerid() {
    return this.capplyerid;
  }

  public void setCapplyerid(String capplyerid) {
    this.capplyerid = capplyerid;
  }

  public String getCcreditauditid() {
    return this.ccreditauditid;
  }

  public void setCcreditauditid(String ccreditauditid) {
    this.ccreditauditid = ccreditauditid;
  }

  public Integer getDr() {
    return this.dr;
  }

  public void setDr(Integer dr) {
    this.dr = dr;
  }

  /**
   * The dimension and period of the amount: org, limit type, sale org, department, employee,
   * customer, from date and to date, concatenated as they are (null gives "null").
   */
  public String getKey() {
    // Concatenation starts from a String, so nulls read as "null". With pk_org "A", climittypeid
    // "B" and every other part null, the key is "ABnullnullnullnullnullnull". The dates contribute
    // their toString text, and there is no separator, so adjacent parts are not delimited.
    return this.pk_org + this.climittypeid + this.csaleorgid + this.csaledeptid + this.cemployeeid
        + this.ccustomerid + this.dfromdate + this.dtodate;
  }
}
