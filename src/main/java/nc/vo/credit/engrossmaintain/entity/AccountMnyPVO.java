package nc.vo.credit.engrossmaintain.entity;

import nc.vo.pub.SuperVO;
import nc.vo.pub.lang.UFDate;
import nc.vo.pub.lang.UFDouble;

/**
 * 信用占用待处理（增量）：单据动作前后占用的差额，压缩时并入台账
 */
public class AccountMnyPVO extends SuperVO {

  private static final long serialVersionUID = 1L;

  private String caccountmnypid;

  private String pk_group;

  private String pk_org;

  private String climittypeid;

  private String cprodlineid;

  private String vtrantypecode;

  private String cchanneltypeid;

  private String csaleorgid;

  private String cdeptid;

  private String cemployeeid;

  private String ccustomerid;

  private String corigcurrencyid;

  private UFDouble nmny;

  private UFDouble nestarmny;

  private UFDouble narmny;

  private UFDouble nsubmny;

  private UFDouble nnoverifymny;

  private String cbillid;

  private String vbilltype;

  private UFDate dbilldate;

  private String dprocessdate;

  private Integer dr;

  @Override
  public String getTableName() {
    return "so_accountmny_p";
  }

  @Override
  public String getPKFieldName() {
    return "caccountmnypid";
  }

  public String getCaccountmnypid() {
    return this.caccountmnypid;
  }

  public void setCaccountmnypid(String caccountmnypid) {
    this.caccountmnypid = caccountmnypid;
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

  public String getCbillid() {
    return this.cbillid;
  }

  public void setCbillid(String cbillid) {
    this.cbillid = cbillid;
  }

  public String getVbillType() {
    return this.vbilltype;
  }

  public void setVbillType(String vbilltype) {
    this.vbilltype = vbilltype;
  }

  public UFDate getDbilldate() {
    return this.dbilldate;
  }

  public void setDbilldate(UFDate dbilldate) {
    this.dbilldate = dbilldate;
  }

  public String getDprocessdate() {
    return this.dprocessdate;
  }

  public void setDprocessdate(String dprocessdate) {
    this.dprocessdate = dprocessdate;
  }

  public Integer getDr() {
    return this.dr;
  }

  public void setDr(Integer dr) {
    this.dr = dr;
  }
}
