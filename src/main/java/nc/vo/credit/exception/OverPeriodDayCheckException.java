/*
 * Prompt-level failure of the over-period day check.
 */
package nc.vo.credit.exception;

import java.util.List;

import nc.vo.credit.accountcheck.entity.AccountCheckMessage;
import nc.vo.credit.accountcheck.func.AccountCheckTypeEnum;

/**
 * 超账期天数（提示控制）：最大超期天数超过流程约束值。
 */
public class OverPeriodDayCheckException extends OverPeriodCheckException {

  private static final long serialVersionUID = 1L;

  /**
   * Rows print each result's nbigday, because the base picks that value for OverPeriodDay.
   */
  public OverPeriodDayCheckException(List<AccountCheckMessage> messages) {
    super(messages, AccountCheckTypeEnum.OverPeriodDay, "accountcheck-title-day");
  }
}
