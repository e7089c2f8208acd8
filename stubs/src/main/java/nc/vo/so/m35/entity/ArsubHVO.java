// Stand-in for the sale module's customer charge head (table so_arsub).
package nc.vo.so.m35.entity;

import nc.vo.pub.SuperVO;
import nc.vo.pub.lang.UFDate;

/**
 * 客户费用单表头
 */
public class ArsubHVO extends SuperVO {

  private static final long serialVersionUID = 1L;

  /**
   * Only these columns of so_arsub are held here; the sale module's own charge head VO carries
   * many more, which this stub lacks.
   */
  private String carsubid;

  private String pk_org;

  private UFDate dbilldate;

  private String cchanneltypeid;

  private String csaleorgid;

  private String cdeptid;

  private String cemployeeid;

  private String cordercustid;

  private String cinvoicecustid;

  private String corigcurrencyid;

  @Override
  public String getTableName() {
    return "so_arsub";
  }

  @Override
  public String getPKFieldName() {
    return "carsubid";
  }

  public String getCarsubid() {
    return this.carsubid;
  }

  public void setCarsubid(String carsubid) {
    this.carsubid = carsubid;
  }

  public String getPk_org() {
    return this.pk_org;
  }

  public void setPk_org(String pk_org) {
    this.pk_org = pk_org;
  }

  public UFDate getDbilldate() {
    return this.dbilldate;
  }

  public void setDbilldate(UFDate dbilldate) {
    this.dbilldate = dbilldate;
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
}
