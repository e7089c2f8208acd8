// Stand-in for the sale module's delivery bill: head so_delivery, lines so_delivery_b.
package nc.vo.so.m4331.entity;

import nc.vo.pub.SuperVO;
import nc.vo.pubapp.pattern.model.entity.bill.AbstractBill;

/**
 * 发货单
 */
public class DeliveryVO extends AbstractBill {

  private static final long serialVersionUID = 1L;

  @Override
  public Class<? extends SuperVO> getHeadClass() {
    return DeliveryHVO.class;
  }

  @SuppressWarnings("unchecked")
  @Override
  public Class<? extends SuperVO>[] getItemClasses() {
    return new Class[] {DeliveryBVO.class};
  }

  @Override
  public DeliveryHVO getParentVO() {
    return (DeliveryHVO) super.getParentVO();
  }

  @Override
  public DeliveryBVO[] getChildrenVO() {
    return (DeliveryBVO[]) super.getChildrenVO();
  }
}
