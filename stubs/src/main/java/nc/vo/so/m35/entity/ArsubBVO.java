// Stand-in for the sale module's customer charge line (table so_arsub_b).
package nc.vo.so.m35.entity;

import nc.vo.pub.SuperVO;
import nc.vo.pub.lang.UFDouble;

/**
 * 客户费用单表体
 */
public class ArsubBVO extends SuperVO {

  private static final long serialVersionUID = 1L;

  /**
   * Only these columns of so_arsub_b are held here; the sale module's own charge line VO carries
   * many more, which this stub lacks.
   */
  private String carsubbid;

  private String carsubid;

  private String cprodlineid;

  private String cordertrantypeid;

  private UFDouble norigarsubmny;

  private UFDouble noriginvoicemny;

  private UFDouble nredarsubmny;

  private UFDouble nordersubmny;

  private UFDouble ngatheringmny;

  private UFDouble nlrgcashmny;

  @Override
  public String getTableName() {
    return "so_arsub_b";
  }

  @Override
  public String getPKFieldName() {
    return "carsubbid";
  }

  @Override
  public String getParentPKFieldName() {
    return "carsubid";
  }

  public String getCarsubbid() {
    return this.carsubbid;
  }

  public void setCarsubbid(String carsubbid) {
    this.carsubbid = carsubbid;
  }

  public String getCarsubid() {
    return this.carsubid;
  }

  public void setCarsubid(String carsubid) {
    this.carsubid = carsubid;
  }

  public String getCprodlineid() {
    return this.cprodlineid;
  }

  public void setCprodlineid(String cprodlineid) {
    this.cprodlineid = cprodlineid;
  }

  public String getCordertrantypeid() {
    return this.cordertrantypeid;
  }

  public void setCordertrantypeid(String cordertrantypeid) {
    this.cordertrantypeid = cordertrantypeid;
  }

  public UFDouble getNorigarsubmny() {
    return this.norigarsubmny;
  }

  public void setNorigarsubmny(UFDouble norigarsubmny) {
    this.norigarsubmny = norigarsubmny;
  }

  public UFDouble getNoriginvoicemny() {
    return this.noriginvoicemny;
  }

  public void setNoriginvoicemny(UFDouble noriginvoicemny) {
    this.noriginvoicemny = noriginvoicemny;
  }

  public UFDouble getNredarsubmny() {
    return this.nredarsubmny;
  }

  public void setNredarsubmny(UFDouble nredarsubmny) {
    this.nredarsubmny = nredarsubmny;
  }

  public UFDouble getNordersubmny() {
    return this.nordersubmny;
  }

  public void setNordersubmny(UFDouble nordersubmny) {
    this.nordersubmny = nordersubmny;
  }

  public UFDouble getNgatheringmny() {
    return this.ngatheringmny;
  }

  public void setNgatheringmny(UFDouble ngatheringmny) {
    this.ngatheringmny = ngatheringmny;
  }

  public UFDouble getNlrgcashmny() {
    return this.nlrgcashmny;
  }

  public void setNlrgcashmny(UFDouble nlrgcashmny) {
    this.nlrgcashmny = nlrgcashmny;
  }
}
