// Stand-in for the inventory module's sale-out head (table ic_saleout_h).
package nc.vo.ic.m4c.entity;

import nc.vo.pub.SuperVO;

/**
 * 销售出库单表头
 */
public class SaleOutHeadVO extends SuperVO {

  private static final long serialVersionUID = 1L;

  private String cgeneralhid;

  private String pk_group;

  private String pk_org;

  private String ctrantypeid;

  private String vtrantypecode;

  private String cbiztype;

  private String billmaker;

  private String csaleorgoid;

  private String cdptid;

  private String cbizid;

  private String ccustomerid;

  private String cfanaceorgoid;

  @Override
  public String getTableName() {
    return "ic_saleout_h";
  }

  @Override
  public String getPKFieldName() {
    return "cgeneralhid";
  }

  public String getCgeneralhid() {
    return this.cgeneralhid;
  }

  public void setCgeneralhid(String cgeneralhid) {
    this.cgeneralhid = cgeneralhid;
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

  public String getCtrantypeid() {
    return this.ctrantypeid;
  }

  public void setCtrantypeid(String ctrantypeid) {
    this.ctrantypeid = ctrantypeid;
  }

  public String getVtrantypecode() {
    return this.vtrantypecode;
  }

  public void setVtrantypecode(String vtrantypecode) {
    this.vtrantypecode = vtrantypecode;
  }

  public String getCbiztype() {
    return this.cbiztype;
  }

  public void setCbiztype(String cbiztype) {
    this.cbiztype = cbiztype;
  }

  public String getBillmaker() {
    return this.billmaker;
  }

  public void setBillmaker(String billmaker) {
    this.billmaker = billmaker;
  }

  public String getCsaleorgoid() {
    return this.csaleorgoid;
  }

  public void setCsaleorgoid(String csaleorgoid) {
    this.csaleorgoid = csaleorgoid;
  }

  public String getCdptid() {
    return this.cdptid;
  }

  public void setCdptid(String cdptid) {
    this.cdptid = cdptid;
  }

  public String getCbizid() {
    return this.cbizid;
  }

  public void setCbizid(String cbizid) {
    this.cbizid = cbizid;
  }

  public String getCcustomerid() {
    return this.ccustomerid;
  }

  public void setCcustomerid(String ccustomerid) {
    this.ccustomerid = ccustomerid;
  }

  public String getCfanaceorgoid() {
    return this.cfanaceorgoid;
  }

  public void setCfanaceorgoid(String cfanaceorgoid) {
    this.cfanaceorgoid = cfanaceorgoid;
  }
}
