package nc.pubitf.credit.creditcheck;

import nc.vo.pub.AggregatedValueObject;
import nc.vo.pub.BusinessException;
import nc.vo.pub.lang.UFDouble;

/**
 * 发货单信用额度检查，流程约束函数（保存、审批），只检查来源为销售订单的行。返回超额（或超额比例）的最大值；
 * 无超额时 -99999999，未找到约束时 -1000000000；严格控制的额度超过约束值时抛出异常。单据按主键重新查询。
 */
public interface IFlowCreditCheck4M4331 {

  /** 超信用额度 */
  UFDouble examOverCreditForSend(AggregatedValueObject aggVO) throws BusinessException;

  /** 超信用额度；ignoreControl 时不论额度类型的控制方式都按严格控制检查，本单金额计入占用 */
  UFDouble examOverCreditForSend(AggregatedValueObject aggVO, boolean ignoreControl) throws BusinessException;

  /** 审批流中的超信用额度，不查约束，本单金额按零计 */
  UFDouble examOverCreditForSendApprove(AggregatedValueObject aggVO) throws BusinessException;

  /** 超信用额度比例（%） */
  UFDouble examOverCreditRateForSend(AggregatedValueObject aggVO) throws BusinessException;

  /** 只做检查的超信用额度（发货单校验，ignoreControl 时按提示） */
  UFDouble examOverCreditForSendOnlyCheck(AggregatedValueObject aggVO, boolean ignoreControl,
      boolean isDeliveryCheck) throws BusinessException;
}
