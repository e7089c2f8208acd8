package nc.pubitf.credit.creditcheck;

import nc.vo.pub.AggregatedValueObject;
import nc.vo.pub.BusinessException;
import nc.vo.pub.lang.UFDouble;

/**
 * 销售订单修订的信用额度检查，流程约束函数（修订）。检查传入的订单本身（不回查），本单金额计入占用；
 * 返回超额的最大值，无超额时 -99999999，未找到约束时 -1000000000。
 */
public interface IFlowCreditCheck4M30R {

  /** 修订后超信用额度 */
  UFDouble examOverCreditForOrderRevise(AggregatedValueObject aggVO) throws BusinessException;
}
