// Stand-in for the sale module's pre-order head (table so_preorder).
package nc.vo.so.m38.entity;

import nc.vo.pub.SuperVO;

/**
 * 预订单表头
 */
public class PreOrderHVO extends SuperVO {

  private static final long serialVersionUID = 1L;

  /**
   * Only these columns of so_preorder are held here; the sale module's own pre-order head VO
   * carries many more, which this stub lacks.
   */
  private String cpreorderid;

  private String pk_group;

  private String pk_org;

  private String ctrantypeid;

  private String vtrantypecode;

  private String billmaker;

  private String ccustomerid;

  private String cinvoicecustid;

  private String cemployeeid;

  private String cdeptid;

  private String cchanneltypeid;

  private String corigcurrencyid;

  @Override
  public String getTableName() {
    return "so_preorder";
  }

  @Override
  public String getPKFieldName() {
    return "cpreorderid";
  }

  public String getCpreorderid() {
    return this.cpreorderid;
  }

  public void setCpreorderid(String cpreorderid) {
    this.cpreorderid = cpreorderid;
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

  public String getBillmaker() {
    return this.billmaker;
  }

  public void setBillmaker(String billmaker) {
    this.billmaker = billmaker;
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

  public String getCemployeeid() {
    return this.cemployeeid;
  }

  public void setCemployeeid(String cemployeeid) {
    this.cemployeeid = cemployeeid;
  }

  public String getCdeptid() {
    return this.cdeptid;
  }

  public void setCdeptid(String cdeptid) {
    this.cdeptid = cdeptid;
  }

  public String getCchanneltypeid() {
    return this.cchanneltypeid;
  }

  public void setCchanneltypeid(String cchanneltypeid) {
    this.cchanneltypeid = cchanneltypeid;
  }

  public String getCorigcurrencyid() {
    return this.corigcurrencyid;
  }

  public void setCorigcurrencyid(String corigcurrencyid) {
    this.corigcurrencyid = corigcurrencyid;
  }
}
