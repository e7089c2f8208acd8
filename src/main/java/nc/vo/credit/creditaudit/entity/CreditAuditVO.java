/*
 * Joins the credit audit header and body into one bill: CreditAuditHVO is the head class,
 * CreditAuditBVO is the only item class, and the typed getters cast or select through the
 * AbstractBill base.
 */
package nc.vo.credit.creditaudit.entity;

import nc.vo.pub.SuperVO;
import nc.vo.pubapp.pattern.model.entity.bill.AbstractBill;

/**
 * 信用审核单聚合VO：表头 CreditAuditHVO，表体 CreditAuditBVO
 */
public class CreditAuditVO extends AbstractBill {

  private static final long serialVersionUID = 1L;

  @Override
  public Class<? extends SuperVO> getHeadClass() {
    return CreditAuditHVO.class;
  }

  /**
   * Java cannot create a generic array, so a raw Class array is returned and the unchecked warning
   * is suppressed.
   */
  @SuppressWarnings("unchecked")
  @Override
  public Class<? extends SuperVO>[] getItemClasses() {
    return new Class[] {CreditAuditBVO.class};
  }

  @Override
  public CreditAuditHVO getParentVO() {
    return (CreditAuditHVO) super.getParentVO();
  }

  @Override
  public CreditAuditBVO[] getChildrenVO() {
    return getChildren(CreditAuditBVO.class);
  }
}
