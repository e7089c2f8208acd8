/*
 * Base class for over-period check failures. Each subclass passes a check type and a title
 * resource id, and the constructor builds the full message from them and the failed results.
 */
package nc.vo.credit.exception;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import nc.vo.credit.accountcheck.entity.AccountCheckMessage;
import nc.vo.credit.accountcheck.func.AccountCheckTypeEnum;
import nc.vo.ml.NCLangRes4VoTransl;
import nc.vo.pub.BusinessException;

/**
 * 超账期校验未通过：带着未通过的校验结果；消息为标题加每条结果一行（信用控制域、信用类型、客户、币种、超期值）。
 * 提示与严格控制（mp 包）只以异常类区分。
 */
public abstract class OverPeriodCheckException extends BusinessException {

  private static final long serialVersionUID = 1L;

  private static final String RES = "4032001_0";

  private final List<AccountCheckMessage> messages;

  protected OverPeriodCheckException(List<AccountCheckMessage> messages, AccountCheckTypeEnum checkType,
      String titleId) {
    super(buildMessage(messages, checkType, titleId));
    // A null list becomes an empty one, so getMessages never returns null; a given list is kept as
    // is, not copied.
    this.messages = messages == null ? new ArrayList<AccountCheckMessage>() : messages;
  }

  /** 未通过的校验结果 */
  public List<AccountCheckMessage> getMessages() {
    return this.messages;
  }

  private static String buildMessage(List<AccountCheckMessage> messages, AccountCheckTypeEnum checkType,
      String titleId) {
    StringBuilder text = new StringBuilder(NCLangRes4VoTransl.getNCLangRes().getStrByID(RES, titleId));
    if (messages != null) {
      // Reached only with a non-null list, where a null checkType throws NullPointerException.
      String rowId = "accountcheck-row-" + checkType.getValue();
      String row = NCLangRes4VoTransl.getNCLangRes().getStrByID(RES, rowId);
      for (AccountCheckMessage msg : messages) {
        Object value = null;
        // OverPeriodMoney prints nbigmny, OverPeriodDay prints nbigday, and any other type, such
        // as OverInnerPeriodDay, prints ninnerbigday.
        if (AccountCheckTypeEnum.OverPeriodMoney == checkType) {
          value = msg.getNbigmny();
        }
        else if (AccountCheckTypeEnum.OverPeriodDay == checkType) {
          value = msg.getNbigday();
        }
        else {
          value = msg.getNinnerbigday();
        }
        // Two results give the title plus two rows, each starting on a new line; a null value
        // prints as the text null.
        text.append("\n").append(MessageFormat.format(row, msg.getPk_org(), msg.getClimittypeid(),
            msg.getCcustomerid(), msg.getCcurrency(), String.valueOf(value)));
      }
    }
    return text.toString();
  }
}
