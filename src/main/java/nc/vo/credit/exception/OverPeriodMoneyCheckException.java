/*
 * Prompt-level failure of the over-period money check.
 */
package nc.vo.credit.exception;

import java.util.List;

import nc.vo.credit.accountcheck.entity.AccountCheckMessage;
import nc.vo.credit.accountcheck.func.AccountCheckTypeEnum;

/**
 * 超账期金额（提示控制）：超期金额超过流程约束值。
 */
public class OverPeriodMoneyCheckException extends OverPeriodCheckException {

  private static final long serialVersionUID = 1L;

  /**
   * Rows print each result's nbigmny, the value the base picks for OverPeriodMoney.
   */
  public OverPeriodMoneyCheckException(List<AccountCheckMessage> messages) {
    super(messages, AccountCheckTypeEnum.OverPeriodMoney, "accountcheck-title-money");
  }
}
