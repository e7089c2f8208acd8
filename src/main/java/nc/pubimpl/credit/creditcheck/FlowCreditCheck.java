package nc.pubimpl.credit.creditcheck;

import java.text.MessageFormat;
import java.util.List;

import nc.vo.credit.creditcheck.entity.CreditCheckMessage;
import nc.vo.credit.limittype.enumeration.FcontrolTypeFlag;
import nc.vo.credit.pub.ExamItemVO;
import nc.vo.ml.NCLangRes4VoTransl;
import nc.vo.pub.AggregatedValueObject;
import nc.vo.pub.BusinessException;
import nc.vo.pub.lang.UFDouble;
import nc.vo.pubapp.pattern.pub.MathTool;
import nc.vo.pubapp.pattern.pub.PubAppTool;

/**
 * 流程约束的信用额度检查：返回各授信金额超额（或超额比例）的最大值，严格控制的额度超过约束值时抛出异常。
 * 构造参数与 CreditCheckCore 相同，第一个参数同时决定返回超额比例。
 */
public class FlowCreditCheck extends CreditCheckCore {

  /** Returned when no credit amount reaches its limit. */
  public static final UFDouble NO_EXCESS = new UFDouble(-99999999);

  private static final UFDouble HUNDRED = new UFDouble(100);

  /** Whether the figure is the excess as a percentage of the limit instead of the excess. */
  private boolean isRate;

  public FlowCreditCheck(boolean isRate) {
    super(isRate);
    this.isRate = isRate;
  }

  public FlowCreditCheck(boolean isRate, boolean ignoreNoControl, boolean isOrder) {
    super(isRate, ignoreNoControl, isOrder);
    this.isRate = isRate;
  }

  public FlowCreditCheck(boolean isRate, boolean ignoreNoControl, boolean isOrder, AggregatedValueObject vo) {
    super(isRate, ignoreNoControl, isOrder, vo);
    this.isRate = isRate;
  }

  public FlowCreditCheck(boolean isRate, boolean ignoreNoControl, boolean isOrder, AggregatedValueObject vo,
      boolean isdelivery) {
    super(isRate, ignoreNoControl, isOrder, vo, isdelivery);
    this.isRate = isRate;
  }

  /**
   * Checks the items and returns the largest figure, NO_EXCESS when no credit amount reaches its
   * limit. A figure over the constraint (ysf "<=": above value; "<": value or above) on a strictly
   * controlled limit type stops the bill with a BusinessException; a hint only returns the figure.
   */
  public UFDouble exam(ExamItemVO[] examitemvos, String ysf, String value) throws BusinessException {
    List<CreditCheckMessage> msgs = this.check(examitemvos);
    UFDouble limit = this.getConstrictValue(value);
    UFDouble max = NO_EXCESS;
    StringBuilder strict = new StringBuilder();
    for (CreditCheckMessage msg : msgs) {
      UFDouble figure = this.getFigure(msg);
      if (MathTool.compareTo(figure, max) > 0) {
        max = figure;
      }
      if ((limit != null) && this.isOver(figure, ysf, limit)
          && FcontrolTypeFlag.STRICTCONTROL.equalsValue(msg.getFcontroltypeflag())) {
        strict.append("\n").append(
            MessageFormat.format(NCLangRes4VoTransl.getNCLangRes().getStrByID("4032001_0", "creditcheck-over-row"),
                msg.getCcustomerid(), msg.getClimittypeid(), String.valueOf(msg.getNmny()),
                String.valueOf(msg.getNengrossmny()), String.valueOf(msg.getNbigmny())));
      }
    }
    if (strict.length() > 0) {
      throw new BusinessException(NCLangRes4VoTransl.getNCLangRes().getStrByID("4032001_0", "creditcheck-over-strict")
          + strict);
    }
    return max;
  }

  /** The largest figure of the check, NO_EXCESS when no credit amount reaches its limit. */
  protected UFDouble maxFigure(ExamItemVO[] examitemvos) throws BusinessException {
    UFDouble max = NO_EXCESS;
    for (CreditCheckMessage msg : this.check(examitemvos)) {
      UFDouble figure = this.getFigure(msg);
      if (MathTool.compareTo(figure, max) > 0) {
        max = figure;
      }
    }
    return max;
  }

  private List<CreditCheckMessage> check(ExamItemVO[] examitemvos) throws BusinessException {
    return this.creditCheck(examitemvos == null ? new ExamItemVO[0] : examitemvos);
  }

  /**
   * The excess, or as a rate the excess in percent of the limit, two decimals; a zero limit gives
   * 100 when exceeded.
   */
  private UFDouble getFigure(CreditCheckMessage msg) {
    if (!this.isRate) {
      return msg.getNbigmny();
    }
    if (MathTool.isZero(msg.getNmny())) {
      return MathTool.compareTo(msg.getNbigmny(), UFDouble.ZERO_DBL) > 0 ? HUNDRED : UFDouble.ZERO_DBL;
    }
    return MathTool.nvl(msg.getNbigmny()).multiply(HUNDRED).div(msg.getNmny()).setScale(2, 4);
  }

  private UFDouble getConstrictValue(String value) throws BusinessException {
    if (PubAppTool.isNull(value)) {
      return null;
    }
    try {
      return new UFDouble(value.trim());
    }
    catch (NumberFormatException e) {
      throw new BusinessException(NCLangRes4VoTransl.getNCLangRes().getStrByID("4032001_0", "creditcheck-value-nan")
          + value);
    }
  }

  private boolean isOver(UFDouble figure, String ysf, UFDouble limit) {
    String op = ysf == null ? null : ysf.trim();
    if ("<=".equals(op)) {
      return MathTool.compareTo(figure, limit) > 0;
    }
    if ("<".equals(op)) {
      return MathTool.compareTo(figure, limit) >= 0;
    }
    return false;
  }
}
