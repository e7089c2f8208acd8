package nc.pubitf.credit.accountcheck;

import nc.vo.pub.AggregatedValueObject;
import nc.vo.pub.BusinessException;
import nc.vo.pub.lang.UFDouble;

/**
 * 预订单超账期校验，流程约束函数（新增、审批、修订）。vCredit 为 AccountCheckTypeEnum 的值；
 * 通过时返回 -99999999，未通过时抛出提示或严格控制的超账期异常。
 */
public interface IFlowAccountCheck4M38 {

  /** 超账期天数 */
  Integer examDay4Order(AggregatedValueObject aggVO, String vCredit) throws BusinessException;

  /** 审批流取值：预订单客户的最大超期天数（或内部超期天数），无超期时 -99999999 */
  Integer examDay4OrderApprove(AggregatedValueObject aggVO, String vCredit) throws BusinessException;

  /** 内部超账期天数 */
  Integer examInnerDay4Order(AggregatedValueObject aggVO, String vCredit) throws BusinessException;

  /** 超账期金额 */
  UFDouble examMoney4Order(AggregatedValueObject aggVO, String vCredit) throws BusinessException;
}
