/*
 * Aggregates one limit-type head (LimitTypeHVO) with three kinds of detail rows. getItemClasses
 * declares the detail classes, and each typed getter fetches one kind from the bill by its class.
 */
package nc.vo.credit.limittype.entity;

import nc.vo.pub.SuperVO;
import nc.vo.pubapp.pattern.model.entity.bill.AbstractBill;

/**
 * 信用类型：表头及产品线、交易类型、渠道类型明细
 */
public class LimitTypeVO extends AbstractBill {

  private static final long serialVersionUID = 1L;

  @Override
  public Class<? extends SuperVO> getHeadClass() {
    return LimitTypeHVO.class;
  }

  @SuppressWarnings("unchecked")
  @Override
  public Class<? extends SuperVO>[] getItemClasses() {
    return new Class[] {LimitTypePrcVO.class, LimitTypeBtypeVO.class, LimitTypeCtypeVO.class};
  }

  /**
   * Casts the parent VO, so a head of any other class fails here with ClassCastException.
   */
  public LimitTypeHVO getHead() {
    return (LimitTypeHVO) getParentVO();
  }

  public LimitTypePrcVO[] getLimitTypePrcItem() {
    return getChildren(LimitTypePrcVO.class);
  }

  public LimitTypeBtypeVO[] getLimitTypeBtypeItem() {
    return getChildren(LimitTypeBtypeVO.class);
  }

  public LimitTypeCtypeVO[] getLimitTypeCtypeItem() {
    return getChildren(LimitTypeCtypeVO.class);
  }
}
