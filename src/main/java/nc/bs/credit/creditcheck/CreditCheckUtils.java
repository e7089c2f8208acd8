/*
 * Sums credit occupation into one AccountMnyVO per credit amount, converting every amount into the
 * credit amount's currency, and turns such a sum into one total occupation figure. Both
 * addAccountMny overloads start from createSumVO's zeroed row carrying the credit amount's
 * dimensions. They then add each amount through convert, which uses the exchange-rate scheme
 * passed in and the server base date. calculateEngrossMny reads such a summed row back as a single
 * signed figure.
 */
package nc.bs.credit.creditcheck;

import java.util.List;

import nc.itf.scmpub.reference.uap.bd.currency.CurrencyRateService;
import nc.vo.credit.creditamount.entity.CreditAmountVO;
import nc.vo.credit.engrossmaintain.entity.AccountMnyVO;
import nc.vo.credit.pub.ExamItemVO;
import nc.vo.credit.util.TimeUtils;
import nc.vo.pub.lang.UFDate;
import nc.vo.pub.lang.UFDouble;
import nc.vo.pubapp.pattern.pub.MathTool;

/**
 * 信用检查工具：汇总授信额度的占用，计算累计占用
 */
public class CreditCheckUtils {

  /**
   * 把授信额度的占用行汇总为一行：维度取自授信额度（部门取 csaledeptid，币种取授信额度币种），
   * 五项金额为各行金额按汇率方案从行币种折算为授信额度币种后的合计，没有占用行时为0。
   */
  public AccountMnyVO addAccountMny(AccountMnyVO[] queryDatas, CreditAmountVO amountVO,
      String pk_exratescheme) {
    AccountMnyVO ret = this.createSumVO(amountVO);
    if (queryDatas == null) {
      return ret;
    }
    // The server base date is read once, so every line converts at the same rate date.
    UFDate date = TimeUtils.getsrvBaseDate();
    String ccurrencyid = amountVO.getCcurrencyid();
    for (AccountMnyVO vo : queryDatas) {
      String src = vo.getCorigcurrencyid();
      // Each of the five amounts is converted separately from the line's currency, and a line
      // already in the target currency still goes through the rate service.
      ret.setNmny(MathTool.add(ret.getNmny(),
          this.convert(pk_exratescheme, src, ccurrencyid, vo.getNmny(), date)));
      ret.setNestarmny(MathTool.add(ret.getNestarmny(),
          this.convert(pk_exratescheme, src, ccurrencyid, vo.getNestarmny(), date)));
      ret.setNarmny(MathTool.add(ret.getNarmny(),
          this.convert(pk_exratescheme, src, ccurrencyid, vo.getNarmny(), date)));
      ret.setNnoverifymny(MathTool.add(ret.getNnoverifymny(),
          this.convert(pk_exratescheme, src, ccurrencyid, vo.getNnoverifymny(), date)));
      ret.setNsubmny(MathTool.add(ret.getNsubmny(),
          this.convert(pk_exratescheme, src, ccurrencyid, vo.getNsubmny(), date)));
    }
    return ret;
  }

  /**
   * 把单据的检查项汇总为一行：维度取自授信额度，未完成单据金额为各检查项金额从检查项币种折算为授信额度币种后的合计，
   * 其余金额为0。
   */
  public AccountMnyVO addAccountMny(List<ExamItemVO> items, CreditAmountVO amountVO,
      String pk_exratescheme) {
    AccountMnyVO ret = this.createSumVO(amountVO);
    if (items == null) {
      return ret;
    }
    UFDate date = TimeUtils.getsrvBaseDate();
    for (ExamItemVO item : items) {
      ret.setNmny(MathTool.add(ret.getNmny(), this.convert(pk_exratescheme,
          item.getCorigcurrencyid(), amountVO.getCcurrencyid(), item.getNmny(), date)));
    }
    return ret;
  }

  /** 累计占用 = 未完成单据金额 + 暂估应收 + 实际应收 - 未核销预收 - 预收未结算，空值按0 */
  public UFDouble calculateEngrossMny(AccountMnyVO vo) {
    // Example: 1000 open bills + 200 estimated + 300 receivable − 100 unverified prepayment − 50
    // unsettled gives 1350.
    return MathTool.nvl(vo.getNmny()).add(MathTool.nvl(vo.getNestarmny()))
        .add(MathTool.nvl(vo.getNarmny())).sub(MathTool.nvl(vo.getNnoverifymny()))
        .sub(MathTool.nvl(vo.getNsubmny()));
  }

  private AccountMnyVO createSumVO(CreditAmountVO amountVO) {
    AccountMnyVO ret = new AccountMnyVO();
    ret.setPk_group(amountVO.getPk_group());
    ret.setPk_org(amountVO.getPk_org());
    ret.setClimittypeid(amountVO.getClimittypeid());
    ret.setCsaleorgid(amountVO.getCsaleorgid());
    ret.setCdeptid(amountVO.getCsaledeptid());
    ret.setCemployeeid(amountVO.getCemployeeid());
    ret.setCcustomerid(amountVO.getCcustomerid());
    // The sum row is stated in the credit amount's currency, matching the converted amounts added
    // to it.
    ret.setCorigcurrencyid(amountVO.getCcurrencyid());
    ret.setNmny(UFDouble.ZERO_DBL);
    ret.setNestarmny(UFDouble.ZERO_DBL);
    ret.setNarmny(UFDouble.ZERO_DBL);
    ret.setNnoverifymny(UFDouble.ZERO_DBL);
    ret.setNsubmny(UFDouble.ZERO_DBL);
    return ret;
  }

  private UFDouble convert(String pk_exratescheme, String src, String dest, UFDouble mny,
      UFDate date) {
    // A null amount adds nothing instead of reaching the rate service.
    if (mny == null) {
      return UFDouble.ZERO_DBL;
    }
    return CurrencyRateService.convert(pk_exratescheme, src, dest, mny, date);
  }
}
