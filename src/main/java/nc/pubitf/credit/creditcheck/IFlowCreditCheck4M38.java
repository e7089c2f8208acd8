package nc.pubitf.credit.creditcheck;

import nc.vo.pub.AggregatedValueObject;
import nc.vo.pub.BusinessException;
import nc.vo.pub.lang.UFDouble;

/**
 * 预订单信用额度检查，流程约束函数（保存、审批、修订）。返回超额（或超额比例）的最大值；无超额时 -99999999，
 * 未找到约束时 -1000000000；严格控制的额度超过约束值时抛出异常。单据按主键重新查询。
 */
public interface IFlowCreditCheck4M38 {

  /** 超信用额度 */
  UFDouble examOverCreditForOrder(AggregatedValueObject aggVO) throws BusinessException;

  /** 超信用额度；ignoreControl 时不论额度类型的控制方式都按提示检查，本单金额计入占用 */
  UFDouble examOverCreditForOrder(AggregatedValueObject aggVO, boolean ignoreControl) throws BusinessException;

  /** 审批流中的超信用额度，不查约束 */
  UFDouble examOverCreditForOrderApprove(AggregatedValueObject aggVO) throws BusinessException;

  /** 超信用额度比例（%） */
  UFDouble examOverCreditRateForOrder(AggregatedValueObject aggVO) throws BusinessException;
}
