// Stand-in for the sale module's delivery head (table so_delivery).
package nc.vo.so.m4331.entity;

import nc.vo.pub.SuperVO;

/**
 * 发货单表头
 */
public class DeliveryHVO extends SuperVO {

  private static final long serialVersionUID = 1L;

  /**
   * Only these columns of so_delivery are held here; the sale module's own delivery head VO
   * carries many more, which this stub lacks.
   */
  private String cdeliveryid;

  private String pk_group;

  private String pk_org;

  private String ctrantypeid;

  private String vtrantypecode;

  private String cbiztypeid;

  private String billmaker;

  @Override
  public String getTableName() {
    return "so_delivery";
  }

  @Override
  public String getPKFieldName() {
    return "cdeliveryid";
  }

  public String getCdeliveryid() {
    return this.cdeliveryid;
  }

  public void setCdeliveryid(String cdeliveryid) {
    this.cdeliveryid = cdeliveryid;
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
}
