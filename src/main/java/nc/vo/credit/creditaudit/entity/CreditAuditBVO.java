/*
 * Detail row of a credit audit document, child of the header whose key is held in ccreditauditid.
 * Besides the applied dimension, currency, period and amount, it holds four values written back at
 * audit. These are the resulting credit amount's key, whether an existing amount was updated, and
 * the amount and currency before the audit. Un-audit reads these four to restore or delete the
 * amount. Every field has a plain getter and setter and starts null.
 */
package nc.vo.credit.creditaudit.entity;

import nc.vo.pub.SuperVO;
import nc.vo.pub.lang.UFBoolean;
import nc.vo.pub.lang.UFDate;
import nc.vo.pub.lang.UFDouble;

/**
 * 信用审核单表体：一个信用维度申请的额度。审核时回写对应授信额度的主键、是否更新标志和原额度、原币种，
 * 弃审时据此恢复或删除授信额度。
 */
public class CreditAuditBVO extends SuperVO {

  private static final long serialVersionUID = 1L;

  private String ccreditauditbid;

  private String ccreditauditid;

  /** 授信组织 */
  private String pk_org;

  /** 额度类型 */
  private String climittypeid;

  private String csaleorgid;

  private String csaledeptid;

  private String cemployeeid;

  /** 客户 */
  private String ccustid;

  private String ccurrencyid;

  /** 信用等级 */
  private String climitlevel;

  private UFDate dfromdate;

  private UFDate dtodate;

  /** 申请额度 */
  private UFDouble nlimitmny;

  /** 审核后对应的授信额度主键 */
  private String ccreditid;

  /** Y：审核更新了原有授信额度；N：审核新增了授信额度 */
  private UFBoolean bupdateflag;

  /** 审核前的额度 */
  private UFDouble ncredlimitmny;

  /** 审核前的币种 */
  private String ncredcurrencyid;

  @Override
  public String getPKFieldName() {
    // This row's own key; getParentPKFieldName names the header key, which ties the row to its
    // audit document.
    return "ccreditauditbid";
  }

  @Override
  public String getParentPKFieldName() {
    return "ccreditauditid";
  }

  public String getCcreditauditbid() {
    return this.ccreditauditbid;
  }

  public void setCcreditauditbid(String ccreditauditbid) {
    this.ccreditauditbid = ccreditauditbid;
  }

  public String getCcreditauditid() {
    return this.ccreditauditid;
  }

  public void setCcreditauditid(String ccreditauditid) {
    this.ccreditauditid = ccreditauditid;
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

  /**
   * Customer is named ccustid here, while CreditAmountVO uses ccustomerid, so copying between the
   * two must map the names.
   */
  public String getCcustid() {
    return this.ccustid;
  }

  public void setCcustid(String ccustid) {
    this.ccustid = ccustid;
  }

  public String getCcurrencyid() {
    return this.ccurrencyid;
  }

  public void setCcurrencyid(String ccurrencyid) {
    this.ccurrencyid = ccurrencyid;
  }

  public String getClimitlevel() {
    return this.climitlevel;
  }

  public void setClimitlevel(String climitlevel) {
    this.climitlevel = climitlevel;
  }

  /**
   * The original amount looked up for a row is the one valid on this start date.
   */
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

  /**
   * The applied amount, not the pre-audit one. For un-audit, UnAuditPara.nlimitmny must come from
   * ncredlimitmny instead.
   */
  public UFDouble getNlimitmny() {
    return this.nlimitmny;
  }

  public void setNlimitmny(UFDouble nlimitmny) {
    this.nlimitmny = nlimitmny;
  }

  public String getCcreditid() {
    return this.ccreditid;
  }

  public void setCcreditid(String ccreditid) {
    this.ccreditid = ccreditid;
  }

  public UFBoolean getBupdateflag() {
    return this.bupdateflag;
  }

  /**
   * Y means audit updated an existing amount, which un-audit restores. N means audit created one,
   * which un-audit deletes. It is read together with ccreditid.
   */
  public void setBupdateflag(UFBoolean bupdateflag) {
    this.bupdateflag = bupdateflag;
  }

  public UFDouble getNcredlimitmny() {
    return this.ncredlimitmny;
  }

  public void setNcredlimitmny(UFDouble ncredlimitmny) {
    this.ncredlimitmny = ncredlimitmny;
  }

  public String getNcredcurrencyid() {
    return this.ncredcurrencyid;
  }

  public void setNcredcurrencyid(String ncredcurrencyid) {
    this.ncredcurrencyid = ncredcurrencyid;
  }
}
