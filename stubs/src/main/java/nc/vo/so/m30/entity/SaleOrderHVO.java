// Stand-in for the sale module's sale order head (table so_saleorder).
package nc.vo.so.m30.entity;

import nc.vo.pub.SuperVO;
import nc.vo.pub.lang.UFDate;

/**
 * 销售订单表头
 */
public class SaleOrderHVO extends SuperVO {

  private static final long serialVersionUID = 1L;

  /**
   * Only these columns of so_saleorder are held here; the sale module's own head VO carries many
   * more, so any other head attribute is missing in this stub.
   */
  private String csaleorderid;

  private String vbillcode;

  private String pk_group;

  private String pk_org;

  private String ctrantypeid;

  private String vtrantypecode;

  private String cbiztypeid;

  private String billmaker;

  private String cchanneltypeid;

  private String cdeptid;

  private String cemployeeid;

  private String corigcurrencyid;

  private String ccustomerid;

  private String cinvoicecustid;

  private UFDate dbilldate;

  private Integer fstatusflag;

  @Override
  public String getTableName() {
    return "so_saleorder";
  }

  @Override
  public String getPKFieldName() {
    return "csaleorderid";
  }

  public String getCsaleorderid() {
    return this.csaleorderid;
  }

  public void setCsaleorderid(String csaleorderid) {
    this.csaleorderid = csaleorderid;
  }

  public String getVbillcode() {
    return this.vbillcode;
  }

  public void setVbillcode(String vbillcode) {
    this.vbillcode = vbillcode;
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

  public String getCbiztypeid() {
    return this.cbiztypeid;
  }

  public void setCbiztypeid(String cbiztypeid) {
    this.cbiztypeid = cbiztypeid;
  }

  public String getBillmaker() {
    return this.billmaker;
  }

  public void setBillmaker(String billmaker) {
    this.billmaker = billmaker;
  }

  public String getCchanneltypeid() {
    return this.cchanneltypeid;
  }

  public void setCchanneltypeid(String cchanneltypeid) {
    this.cchanneltypeid = cchanneltypeid;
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

  public String getCorigcurrencyid() {
    return this.corigcurrencyid;
  }

  public void setCorigcurrencyid(String corigcurrencyid) {
    this.corigcurrencyid = corigcurrencyid;
  }

  public String getCcustomerid() {
    return this.ccustomerid;
  }

  public void setCcustomerid(String ccustomerid) {
    this.ccustomerid = ccustomerid;
  }

  public String getCinvoicecustid() {
    return this.cinvoicecustid;
  }

  public void setCinvoicecustid(String cinvoicecustid) {
    this.cinvoicecustid = cinvoicecustid;
  }

  public UFDate getDbilldate() {
    return this.dbilldate;
  }

  public void setDbilldate(UFDate dbilldate) {
    this.dbilldate = dbilldate;
  }

  public Integer getFstatusflag() {
    return this.fstatusflag;
  }

  public void setFstatusflag(Integer fstatusflag) {
    this.fstatusflag = fstatusflag;
  }
}
