// Stand-in for the sale module's pre-order bill: head so_preorder, lines so_preorder_b.
package nc.vo.so.m38.entity;

import nc.vo.pub.SuperVO;
import nc.vo.pubapp.pattern.model.entity.bill.AbstractBill;

/**
 * 预订单
 */
public class PreOrderVO extends AbstractBill {

  private static final long serialVersionUID = 1L;

  @Override
  public Class<? extends SuperVO> getHeadClass() {
    return PreOrderHVO.class;
  }

  @SuppressWarnings("unchecked")
  @Override
  public Class<? extends SuperVO>[] getItemClasses() {
    return new Class[] {PreOrderBVO.class};
  }

  @Override
  public PreOrderHVO getParentVO() {
    return (PreOrderHVO) super.getParentVO();
  }

  @Override
  public PreOrderBVO[] getChildrenVO() {
    return (PreOrderBVO[]) super.getChildrenVO();
  }
}
