package nc.pubimpl.credit.creditcheck;

import nc.vo.credit.pub.ExamItemVO;
import nc.vo.pub.BusinessException;
import nc.vo.pub.lang.UFDouble;

/**
 * 审批流中的信用额度检查：不论额度类型的控制方式都检查，本单金额计入占用，只返回超额（或超额比例）的最大值，
 * 供审批流条件判断，超额时不抛出异常。
 */
public class AuditFlowCreditCheck extends FlowCreditCheck {

  /**
   * @param isRate:是否返回超额比例
   * @param isOrder:是否是订单类单据（预订单），否则为发货单
   */
  public AuditFlowCreditCheck(boolean isRate, boolean isOrder) {
    super(isRate, true, isOrder);
  }

  /** The largest excess (or rate), FlowCreditCheck.NO_EXCESS when no limit is reached. */
  public UFDouble exam(ExamItemVO[] examitemvos) throws BusinessException {
    return this.maxFigure(examitemvos);
  }
}
