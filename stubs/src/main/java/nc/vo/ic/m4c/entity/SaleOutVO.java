// Stand-in for the inventory module's sale-out bill: head ic_saleout_h, lines ic_saleout_b.
package nc.vo.ic.m4c.entity;

import nc.vo.pub.SuperVO;
import nc.vo.pubapp.pattern.model.entity.bill.AbstractBill;

/**
 * 销售出库单
 */
public class SaleOutVO extends AbstractBill {

  private static final long serialVersionUID = 1L;

  @Override
  public Class<? extends SuperVO> getHeadClass() {
    return SaleOutHeadVO.class;
  }

  @SuppressWarnings("unchecked")
  @Override
  public Class<? extends SuperVO>[] getItemClasses() {
    return new Class[] {SaleOutBodyVO.class};
  }

  public SaleOutHeadVO getHead() {
    return (SaleOutHeadVO) super.getParentVO();
  }

  public SaleOutBodyVO[] getBodys() {
    return (SaleOutBodyVO[]) super.getChildrenVO();
  }
}
