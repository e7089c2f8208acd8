/*
 * Strict-control failure of the inner over-period day check. It shares its check type and
 * ninnerbigday rows with OverPeriodInnerDayCheckException and differs only by class and title id.
 */
package nc.vo.credit.exception.mp;

import java.util.List;

import nc.vo.credit.accountcheck.entity.AccountCheckMessage;
import nc.vo.credit.accountcheck.func.AccountCheckTypeEnum;
import nc.vo.credit.exception.OverPeriodCheckException;

/**
 * 内部超账期天数（严格控制）：最大内部超期天数超过流程约束值。
 */
public class OverPeriodInnerDayStrictCheckException extends OverPeriodCheckException {

  private static final long serialVersionUID = 1L;

  public OverPeriodInnerDayStrictCheckException(List<AccountCheckMessage> messages) {
    super(messages, AccountCheckTypeEnum.OverInnerPeriodDay, "accountcheck-title-innerday-strict");
  }
}
