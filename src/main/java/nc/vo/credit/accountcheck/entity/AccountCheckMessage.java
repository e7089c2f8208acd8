/*
 * Mutable, serializable result of one overdue-period check for one combination of control domain,
 * limit type, root customer and currency. Every field starts null and is filled through plain
 * setters, with no validation. The amount and the two day counts sit side by side, and fCheckType
 * records which of them failed.
 */
package nc.vo.credit.accountcheck.entity;

import java.io.Serializable;

import nc.vo.credit.accountcheck.func.AccountCheckTypeEnum;
import nc.vo.pub.lang.UFDouble;

/**
 * 超账期校验结果：一个信用控制域、信用类型、信控客户（根客户）、币种上的超期金额、最大超期天数、
 * 最大内部超期天数，及信用类型的控制方式（严格/提示）。
 */
public class AccountCheckMessage implements Serializable {

  private static final long serialVersionUID = 1L;

  /** 信用控制域 */
  private String pk_org;

  private String pk_group;

  /**
   * Limit type whose control flag is carried in fcontroltypeflag.
   */
  private String climittypeid;

  /** 信控客户（账期根客户） */
  private String ccustomerid;

  /**
   * Currency that nbigmny is expressed in; amounts in different currencies belong in separate
   * messages.
   */
  private String ccurrency;

  /** 控制方式，FcontrolTypeFlag */
  private Integer fcontroltypeflag;

  /** 超期金额（已扣减台账金额） */
  private UFDouble nbigmny;

  /** 最大超期天数 */
  private Integer nbigday;

  /** 最大内部超期天数 */
  private Integer ninnerbigday;

  /** 未通过的校验类型 */
  private AccountCheckTypeEnum fCheckType;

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

  public String getClimittypeid() {
    return this.climittypeid;
  }

  public void setClimittypeid(String climittypeid) {
    this.climittypeid = climittypeid;
  }

  public String getCcustomerid() {
    return this.ccustomerid;
  }

  public void setCcustomerid(String ccustomerid) {
    this.ccustomerid = ccustomerid;
  }

  public String getCcurrency() {
    return this.ccurrency;
  }

  public void setCcurrency(String ccurrency) {
    this.ccurrency = ccurrency;
  }

  public Integer getFcontroltypeflag() {
    return this.fcontroltypeflag;
  }

  public void setFcontroltypeflag(Integer fcontroltypeflag) {
    this.fcontroltypeflag = fcontroltypeflag;
  }

  public UFDouble getNbigmny() {
    return this.nbigmny;
  }

  public void setNbigmny(UFDouble nbigmny) {
    this.nbigmny = nbigmny;
  }

  public Integer getNbigday() {
    return this.nbigday;
  }

  public void setNbigday(Integer nbigday) {
    this.nbigday = nbigday;
  }

  public Integer getNinnerbigday() {
    return this.ninnerbigday;
  }

  public void setNinnerbigday(Integer ninnerbigday) {
    this.ninnerbigday = ninnerbigday;
  }

  /**
   * The accessors keep the field's lowercase f after get and set.
   */
  public AccountCheckTypeEnum getfCheckType() {
    return this.fCheckType;
  }

  public void setfCheckType(AccountCheckTypeEnum fCheckType) {
    this.fCheckType = fCheckType;
  }
}
