// Stand-in for the sale module's pre-order line (table so_preorder_b).
package nc.vo.so.m38.entity;

import nc.vo.pub.SuperVO;
import nc.vo.pub.lang.UFDouble;

/**
 * 预订单表体
 */
public class PreOrderBVO extends SuperVO {

  private static final long serialVersionUID = 1L;

  /**
   * Only five columns of so_preorder_b are held here; the sale module's own pre-order line VO
   * carries many more, which this stub lacks.
   */
  private String cpreorderbid;

  private String cpreorderid;

  private String csettleorgid;

  private UFDouble nmny;

  private UFDouble norigtaxmny;

  @Override
  public String getTableName() {
    return "so_preorder_b";
  }

  @Override
  public String getPKFieldName() {
    return "cpreorderbid";
  }

  @Override
  public String getParentPKFieldName() {
    return "cpreorderid";
  }

  public String getCpreorderbid() {
    return this.cpreorderbid;
  }

  public void setCpreorderbid(String cpreorderbid) {
    this.cpreorderbid = cpreorderbid;
  }

  public String getCpreorderid() {
    return this.cpreorderid;
  }

  public void setCpreorderid(String cpreorderid) {
    this.cpreorderid = cpreorderid;
  }

  public String getCsettleorgid() {
    return this.csettleorgid;
  }

  public void setCsettleorgid(String csettleorgid) {
    this.csettleorgid = csettleorgid;
  }

  public UFDouble getNmny() {
    return this.nmny;
  }

  public void setNmny(UFDouble nmny) {
    this.nmny = nmny;
  }

  public UFDouble getNorigtaxmny() {
    return this.norigtaxmny;
  }

  public void setNorigtaxmny(UFDouble norigtaxmny) {
    this.norigtaxmny = norigtaxmny;
  }
}
