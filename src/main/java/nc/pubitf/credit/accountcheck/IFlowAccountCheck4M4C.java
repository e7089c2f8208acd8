package nc.pubitf.credit.accountcheck;

import nc.vo.pub.AggregatedValueObject;
import nc.vo.pub.BusinessException;
import nc.vo.pub.lang.UFDouble;

/**
 * 销售出库单超账期校验，流程约束函数（保存、签字）。vCredit 为 AccountCheckTypeEnum 的值；
 * 通过时返回 -99999999，未通过时抛出提示或严格控制的超账期异常。
 */
public interface IFlowAccountCheck4M4C {

  /** 超账期天数 */
  Integer examDay4Out(AggregatedValueObject aggVO, String vCredit) throws BusinessException;

  /** 内部超账期天数 */
  Integer examInnerDay4Out(AggregatedValueObject aggVO, String vCredit) throws BusinessException;

  /** 超账期金额 */
  UFDouble examMoney4Out(AggregatedValueObject aggVO, String vCredit) throws BusinessException;
}
