/*
 * Strict-control failure of the over-period money check. It shares its check type and nbigmny rows
 * with OverPeriodMoneyCheckException and differs only by class and title id.
 */
package nc.vo.credit.exception.mp;

import java.util.List;

import nc.vo.credit.accountcheck.entity.AccountCheckMessage;
import nc.vo.credit.accountcheck.func.AccountCheckTypeEnum;
import nc.vo.credit.exception.OverPeriodCheckException;

/**
 * 超账期金额（严格控制）：超期金额超过流程约束值。
 */
public class OverPeriodMoneyStrictCheckException extends OverPeriodCheckException {

  private static final long serialVersionUID = 1L;

  public OverPeriodMoneyStrictCheckException(List<AccountCheckMessage> messages) {
    super(messages, AccountCheckTypeEnum.OverPeriodMoney, "accountcheck-title-money-strict");
  }
}
