// Stand-in for the sale module's delivery line (table so_delivery_b).
package nc.vo.so.m4331.entity;

import nc.vo.pub.SuperVO;
import nc.vo.pub.lang.UFDouble;

/**
 * 发货单表体
 */
public class DeliveryBVO extends SuperVO {

  private static final long serialVersionUID = 1L;

  /**
   * Only these columns of so_delivery_b are held here; the sale module's own delivery line VO
   * carries many more, which this stub lacks.
   */
  private String cdeliverybid;

  private String cdeliveryid;

  private String vsrctype;

  private String vsrctrantype;

  private String cprodlineid;

  private String cchanneltypeid;

  private String csaleorgid;

  private String cdeptid;

  private String cemployeeid;

  private String cordercustid;

  private String cinvoicecustid;

  private String corigcurrencyid;

  private String csettleorgid;

  private UFDouble norigtaxmny;

  @Override
  public String getTableName() {
    return "so_delivery_b";
  }

  @Override
  public String getPKFieldName() {
    return "cdeliverybid";
  }

  @Override
  public String getParentPKFieldName() {
    return "cdeliveryid";
  }

  public String getCdeliverybid() {
    return this.cdeliverybid;
  }

  public void setCdeliverybid(String cdeliverybid) {
    this.cdeliverybid = cdeliverybid;
  }

  public String getCdeliveryid() {
    return this.cdeliveryid;
  }

  public void setCdeliveryid(String cdeliveryid) {
    this.cdeliveryid = cdeliveryid;
  }

  public String getVsrctype() {
    return this.vsrctype;
  }

  public void setVsrctype(String vsrctype) {
    this.vsrctype = vsrctype;
  }

  public String getVsrctrantype() {
    return this.vsrctrantype;
  }

  public void setVsrctrantype(String vsrctrantype) {
    this.vsrctrantype = vsrctrantype;
  }

  public String getCprodlineid() {
    return this.cprodlineid;
  }

  public void setCprodlineid(String cprodlineid) {
    this.cprodlineid = cprodlineid;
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

  public String getCordercustid() {
    return this.cordercustid;
  }

  public void setCordercustid(String cordercustid) {
    this.cordercustid = cordercustid;
  }

  public String getCinvoicecustid() {
    return this.cinvoicecustid;
  }

  public void setCinvoicecustid(String cinvoicecustid) {
    this.cinvoicecustid = cinvoicecustid;
  }

  public String getCorigcurrencyid() {
    return this.corigcurrencyid;
  }

  public void setCorigcurrencyid(String corigcurrencyid) {
    this.corigcurrencyid = corigcurrencyid;
  }

  public String getCsettleorgid() {
    return this.csettleorgid;
  }

  public void setCsettleorgid(String csettleorgid) {
    this.csettleorgid = csettleorgid;
  }

  public UFDouble getNorigtaxmny() {
    return this.norigtaxmny;
  }

  public void setNorigtaxmny(UFDouble norigtaxmny) {
    this.norigtaxmny = norigtaxmny;
  }
}
