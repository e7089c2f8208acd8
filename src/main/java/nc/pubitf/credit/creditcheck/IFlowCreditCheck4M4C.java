package nc.pubitf.credit.creditcheck;

import nc.vo.pub.AggregatedValueObject;
import nc.vo.pub.BusinessException;
import nc.vo.pub.lang.UFDouble;

/**
 * 销售出库单信用额度检查，流程约束函数（保存、签字），本单金额按零计（出库单已占用）。返回超额（或超额比例）的
 * 最大值；无超额时 -99999999，未找到约束时 -1000000000；严格控制的额度超过约束值时抛出异常。
 */
public interface IFlowCreditCheck4M4C {

  /** 超信用额度 */
  UFDouble examOverCreditForOut(AggregatedValueObject aggVO) throws BusinessException;

  /** 超信用额度；ignoreControl 时不论额度类型的控制方式都检查（按严格控制） */
  UFDouble examOverCreditForOut(AggregatedValueObject aggVO, boolean ignoreControl) throws BusinessException;

  /** 超信用额度比例（%） */
  UFDouble examOverCreditRateForOut(AggregatedValueObject aggVO) throws BusinessException;
}
