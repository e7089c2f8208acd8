/*
 * Mutable, serializable result row for one credit amount in a bill credit query. It carries the
 * amount's dimensions, the limit, each occupancy and receivable part, and the limit type's
 * occupancy point and product-line, transaction-type and channel lists. Every field starts null
 * and has a plain getter and setter. Nothing here computes a value, so the caller must fill in the
 * derived amounts itself.
 */
package nc.vo.credit.billcreditquery.entity;

import java.io.Serializable;
import nc.vo.pub.lang.UFDouble;

/**
 * 单据信用查询结果：一个授信额度的额度、各项占用、应收余额和可用余额
 */
public class BillCreditQueryVO implements Serializable {

  private static final long serialVersionUID = 1L;

  private String pk_group;

  /** 授信组织 */
  private String pk_org;

  /** 额度类型 */
  private String climittypeid;

  /**
   * Sale org, department, employee and customer identify the credit dimension. The department
   * field is named cdeptid here, not csaledeptid as in the other credit beans.
   */
  private String csaleorgid;

  private String cdeptid;

  private String cemployeeid;

  private String ccustomerid;

  /** 币种 */
  private String corigcurrencyid;

  /** 信用额度 */
  private UFDouble nlimitmny;

  /** 已信用占用的未完成单据金额 */
  private UFDouble nmny;

  /** 暂估应收 */
  private UFDouble nestarmny;

  /** 实际应收 */
  private UFDouble narmny;

  /** 未核销预收 */
  private UFDouble nnoverifymny;

  /** 预收未结算 */
  private UFDouble nsubmny;

  /** 应收余额 */
  private UFDouble nengrossmny;

  /** 可用余额 = 信用额度 - 应收余额 */
  private UFDouble nbalancemny;

  /** 额度类型的预占时点 */
  private Integer fvoccupiedflag;

  /** 额度类型的产品线 */
  private String[] cprodlineids;

  /** 额度类型的交易类型 */
  private String[] ctrantypeids;

  /** 额度类型的渠道类型 */
  private String[] cchanneltypeids;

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

  public String getCdeptid() {
    return this.cdeptid;
  }

  public void setCdeptid(String cdeptid) {
    this.cdeptid = cdeptid;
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

  public String getCorigcurrencyid() {
    return this.corigcurrencyid;
  }

  public void setCorigcurrencyid(String corigcurrencyid) {
    this.corigcurrencyid = corigcurrencyid;
  }

  public UFDouble getNlimitmny() {
    return this.nlimitmny;
  }

  public void setNlimitmny(UFDouble nlimitmny) {
    this.nlimitmny = nlimitmny;
  }

  public UFDouble getNmny() {
    return this.nmny;
  }

  public void setNmny(UFDouble nmny) {
    this.nmny = nmny;
  }

  public UFDouble getNestarmny() {
    return this.nestarmny;
  }

  public void setNestarmny(UFDouble nestarmny) {
    this.nestarmny = nestarmny;
  }

  public UFDouble getNarmny() {
    return this.narmny;
  }

  public void setNarmny(UFDouble narmny) {
    this.narmny = narmny;
  }

  public UFDouble getNnoverifymny() {
    return this.nnoverifymny;
  }

  public void setNnoverifymny(UFDouble nnoverifymny) {
    this.nnoverifymny = nnoverifymny;
  }

  public UFDouble getNsubmny() {
    return this.nsubmny;
  }

  public void setNsubmny(UFDouble nsubmny) {
    this.nsubmny = nsubmny;
  }

  public UFDouble getNengrossmny() {
    return this.nengrossmny;
  }

  public void setNengrossmny(UFDouble nengrossmny) {
    this.nengrossmny = nengrossmny;
  }

  public UFDouble getNbalancemny() {
    return this.nbalancemny;
  }

  /**
   * Stored as set; the class does not derive it from nlimitmny and nengrossmny. Under the field's
   * stated rule, a limit of 100000 with an engrossed amount of 30000 should be given a balance of
   * 70000.
   */
  public void setNbalancemny(UFDouble nbalancemny) {
    this.nbalancemny = nbalancemny;
  }

  /**
   * Holds an integer flag copied from the limit type; no check ties it to a range here.
   */
  public Integer getFvoccupiedflag() {
    return this.fvoccupiedflag;
  }

  public void setFvoccupiedflag(Integer fvoccupiedflag) {
    this.fvoccupiedflag = fvoccupiedflag;
  }

  public String[] getCprodlineids() {
    return this.cprodlineids;
  }

  /**
   * The array is stored as passed, with no copy, so later changes to the caller's array show
   * through the getter. The same holds for the other two array setters.
   */
  public void setCprodlineids(String[] cprodlineids) {
    this.cprodlineids = cprodlineids;
  }

  public String[] getCtrantypeids() {
    return this.ctrantypeids;
  }

  public void setCtrantypeids(String[] ctrantypeids) {
    this.ctrantypeids = ctrantypeids;
  }

  public String[] getCchanneltypeids() {
    return this.cchanneltypeids;
  }

  public void setCchanneltypeids(String[] cchanneltypeids) {
    this.cchanneltypeids = cchanneltypeids;
  }
}
