/*
 * Holds the header of one credit audit bill: its key, credit-granting organization, group, bill
 * number, applicant and audit date, all through plain getters and setters. CreditAuditVO names
 * this class as its head class, so that bill's parent VO is an instance of it.
 */
package nc.vo.credit.creditaudit.entity;

import nc.vo.pub.SuperVO;
import nc.vo.pub.lang.UFDate;

/**
 * 信用审核单表头：审核通过的信用额度申请
 */
public class CreditAuditHVO extends SuperVO {

  private static final long serialVersionUID = 1L;

  /** 信用审核单主键 */
  private String ccreditauditid;

  /** 授信组织 */
  private String pk_org;

  /** 集团 */
  private String pk_group;

  /** 单据号 */
  private String vbillcode;

  /** 申请人 */
  private String capplyerid;

  /** 审核日期 */
  private UFDate dauditdate;

  /**
   * The returned string is the ccreditauditid field's own name, so renaming that field means
   * changing this string to match.
   */
  @Override
  public String getPKFieldName() {
    return "ccreditauditid";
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

  public String getPk_group() {
    return this.pk_group;
  }

  public void setPk_group(String pk_group) {
    this.pk_group = pk_group;
  }

  public String getVbillcode() {
    return this.vbillcode;
  }

  public void setVbillcode(String vbillcode) {
    this.vbillcode = vbillcode;
  }

  public String getCapplyerid() {
    return this.capplyerid;
  }

  public void setCapplyerid(String capplyerid) {
    this.capplyerid = capplyerid;
  }

  public UFDate getDauditdate() {
    return this.dauditdate;
  }

  public void setDauditdate(UFDate dauditdate) {
    this.dauditdate = dauditdate;
  }
}
