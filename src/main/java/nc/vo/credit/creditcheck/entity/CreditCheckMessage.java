/*
 * Carries one credit check result: the group, the credit accounting organization and the limit
 * type, plus the sales organization, department, employee, customer and currency it was checked
 * on. It also holds two integer flags and the limit, occupied and excess amounts. The class only
 * stores values; it computes nothing and checks no field against another.
 */
package nc.vo.credit.creditcheck.entity;

import nc.vo.pub.SuperVO;
import nc.vo.pub.lang.UFDouble;

/**
 * 信用检查结果：一个授信金额的额度、占用和超额（pk_org 为授信核算组织，nmny 为授信额度，nengrossmny 为占用，nbigmny 为超额）
 */
public class CreditCheckMessage extends SuperVO {

  private static final long serialVersionUID = 1L;

  private String pk_group;

  private String pk_org;

  private String climittypeid;

  private String csaleorgid;

  private String csaledeptid;

  private String cemployeeid;

  private String ccustomerid;

  private String ccurrencyid;

  /**
   * Boxed Integer: it is null when never set, and unboxing that null to an int throws
   * NullPointerException.
   */
  private Integer fcontroltypeflag;

  /**
   * LimitTypeHVO has a field with the same name; nothing here copies one into the other.
   */
  private Integer fvoccupiedflag;

  /**
   * The three amounts are UFDouble references that stay null until set. The class keeps no
   * relation among them, so for a limit of 100 and an occupation of 120, the excess of 20 must be
   * worked out by whatever fills the message.
   */
  private UFDouble nmny;

  private UFDouble nengrossmny;

  private UFDouble nbigmny;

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

  public Integer getFcontroltypeflag() {
    return this.fcontroltypeflag;
  }

  public void setFcontroltypeflag(Integer fcontroltypeflag) {
    this.fcontroltypeflag = fcontroltypeflag;
  }

  public Integer getFvoccupiedflag() {
    return this.fvoccupiedflag;
  }

  public void setFvoccupiedflag(Integer fvoccupiedflag) {
    this.fvoccupiedflag = fvoccupiedflag;
  }

  public UFDouble getNmny() {
    return this.nmny;
  }

  public void setNmny(UFDouble nmny) {
    this.nmny = nmny;
  }

  public UFDouble getNengrossmny() {
    return this.nengrossmny;
  }

  public void setNengrossmny(UFDouble nengrossmny) {
    this.nengrossmny = nengrossmny;
  }

  public UFDouble getNbigmny() {
    return this.nbigmny;
  }

  public void setNbigmny(UFDouble nbigmny) {
    this.nbigmny = nbigmny;
  }
}
