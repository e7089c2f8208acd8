/*
 * Models one credit occupation ledger row: the group and credit organization, the limit type, and
 * the product line, transaction type, channel type, sales organization, department, employee,
 * customer and original currency it is booked on, with five UFDouble amount columns. It only
 * stores these values and reports its table and key names to the SuperVO base. AccountMnyPVO
 * inherits all of these columns but overrides both names.
 */
package nc.vo.credit.engrossmaintain.entity;

import nc.vo.pub.SuperVO;
import nc.vo.pub.lang.UFDouble;

/**
 * 信用占用台账：信用组织、信用类型和各维度上的占用金额
 */
public class AccountMnyVO extends SuperVO {

  private static final long serialVersionUID = 1L;

  private String caccountmnyid;

  private String pk_group;

  private String pk_org;

  private String climittypeid;

  private String cprodlineid;

  /**
   * This one field backs two property names: vtrantypecode and ctrantypeid read and write the same
   * value, so setting either replaces what the other returns.
   */
  private String vtrantypecode;

  private String cchanneltypeid;

  private String csaleorgid;

  private String cdeptid;

  private String cemployeeid;

  private String ccustomerid;

  private String corigcurrencyid;

  /**
   * The amounts are UFDouble references left null until set. Nothing here defaults them to zero or
   * sums them, so readers that combine them must handle null.
   */
  private UFDouble nmny;

  private UFDouble nestarmny;

  private UFDouble narmny;

  private UFDouble nsubmny;

  private UFDouble nnoverifymny;

  private Integer dr;

  @Override
  public String getTableName() {
    return "so_accountmny";
  }

  /**
   * The key field is caccountmnyid. AccountMnyPVO replaces it with caccountmnypid, so code that
   * reads keys through this method gets a different column for pending rows.
   */
  @Override
  public String getPKFieldName() {
    return "caccountmnyid";
  }

  public String getCaccountmnyid() {
    return this.caccountmnyid;
  }

  public void setCaccountmnyid(String caccountmnyid) {
    this.caccountmnyid = caccountmnyid;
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

  public String getCprodlineid() {
    return this.cprodlineid;
  }

  public void setCprodlineid(String cprodlineid) {
    this.cprodlineid = cprodlineid;
  }

  public String getVtrantypecode() {
    return this.vtrantypecode;
  }

  public void setVtrantypecode(String vtrantypecode) {
    this.vtrantypecode = vtrantypecode;
  }

  /** The transaction type, the same value as vtrantypecode. */
  public String getCtrantypeid() {
    return this.vtrantypecode;
  }

  /**
   * Writes vtrantypecode; for example, setCtrantypeid("A") followed by getVtrantypecode() returns
   * "A".
   */
  public void setCtrantypeid(String ctrantypeid) {
    this.vtrantypecode = ctrantypeid;
  }

  public String getCchanneltypeid() {
    return this.cchanneltypeid;
  }

  public void setCchanneltypeid(String cchanneltypeid) {
    this.cchanneltypeid = cchanneltypeid;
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

  public UFDouble getNsubmny() {
    return this.nsubmny;
  }

  public void setNsubmny(UFDouble nsubmny) {
    this.nsubmny = nsubmny;
  }

  public UFDouble getNnoverifymny() {
    return this.nnoverifymny;
  }

  public void setNnoverifymny(UFDouble nnoverifymny) {
    this.nnoverifymny = nnoverifymny;
  }

  public Integer getDr() {
    return this.dr;
  }

  public void setDr(Integer dr) {
    this.dr = dr;
  }
}
