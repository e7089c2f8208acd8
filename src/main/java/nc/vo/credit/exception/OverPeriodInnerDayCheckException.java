/*
 * Prompt-level failure of the inner over-period day check.
 */
package nc.vo.credit.exception;

import java.util.List;

import nc.vo.credit.accountcheck.entity.AccountCheckMessage;
import nc.vo.credit.accountcheck.func.AccountCheckTypeEnum;

/**
 * 内部超账期天数（提示控制）：最大内部超期天数超过流程约束值。
 */
public class OverPeriodInnerDayCheckException extends OverPeriodCheckException {

  private static final long serialVersionUID = 1L;

  /**
   * OverInnerPeriodDay falls to the base's last branch, so rows print each result's ninnerbigday.
   */
  public OverPeriodInnerDayCheckException(List<AccountCheckMessage> messages) {
    super(messages, AccountCheckTypeEnum.OverInnerPeriodDay, "accountcheck-title-innerday");
  }
}
