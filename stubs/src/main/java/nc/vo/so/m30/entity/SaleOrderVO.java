// Stand-in for the sale module's sale order: head so_saleorder, lines so_saleorder_b.
package nc.vo.so.m30.entity;

import nc.vo.pub.SuperVO;
import nc.vo.pubapp.pattern.model.entity.bill.AbstractBill;

/**
 * 销售订单
 */
public class SaleOrderVO extends AbstractBill {

  private static final long serialVersionUID = 1L;

  @Override
  public Class<? extends SuperVO> getHeadClass() {
    return SaleOrderHVO.class;
  }

  @SuppressWarnings("unchecked")
  @Override
  public Class<? extends SuperVO>[] getItemClasses() {
    return new Class[] {SaleOrderBVO.class};
  }

  @Override
  public SaleOrderHVO getParentVO() {
    return (SaleOrderHVO) super.getParentVO();
  }

  @Override
  public SaleOrderBVO[] getChildrenVO() {
    return (SaleOrderBVO[]) super.getChildrenVO();
  }
}
