package nc.bs.credit.engrossmaintain.m4331.util;

import nc.vo.credit.limittype.entity.LimitTypeHVO;
import nc.vo.credit.limittype.enumeration.FvoccupiedFlag;
import nc.vo.credit.pub.SoDelivBillViewVO;
import nc.vo.pub.lang.UFDouble;
import nc.vo.pubapp.pattern.pub.MathTool;
import nc.vo.pubapp.scale.ScaleUtils;
import nc.vo.so.pub.enumeration.BillStatus;

/**
 * 计算发货单行占用的信用额度（与发货单重算 SQL 同一规则）
 */
public class CalculateNMnyForM4331 {

  /**
   * When true (the credit check of a bill in flow), the occupancy-point and audit-status checks are
   * skipped. Rejected bills still occupy nothing.
   */
  private boolean isCheckFlow = false;

  public CalculateNMnyForM4331() {
  }

  public CalculateNMnyForM4331(boolean checkFlow) {
    this.isCheckFlow = checkFlow;
  }

  /**
   * The open amount of a delivery line under a limit type, rounded to the currency:
   * <ul>
   * <li>0 for a rejected bill; unless checking a flow, 0 when the limit type does not occupy at
   * delivery save or audit, or occupies at audit and the bill is free or in approval;</li>
   * <li>when the order line's invoicing has ended and it has invoices: invoiced less received and
   * estimated received;</li>
   * <li>a return line (negative quantity) of a limit type without red bills: what is out less
   * loss, offset, estimated and receivable, times the net price, or 0 once covered;</li>
   * <li>not fully out: the line amount less (estimated + receivable) × net price, e.g.
   * 1000 − 2 × 100 = 800, or 0 when those equal the quantity;</li>
   * <li>out closed: 0 with nothing out; the line amount when the whole quantity is still open;
   * else the open out quantity × net price, 0 once covered.</li>
   * </ul>
   */
  public UFDouble getOrderMny(SoDelivBillViewVO view, LimitTypeHVO vo) {
    Integer status = view.getFstatusflag();
    if (BillStatus.NOPASS.equalsValue(status)) {
      return UFDouble.ZERO_DBL;
    }
    Integer flag = vo.getFvoccupiedflag();
    if (!this.isCheckFlow) {
      if (FvoccupiedFlag.ORDERSAVE.equalsValue(flag) || FvoccupiedFlag.ORDERAUDIT.equalsValue(flag)
          || FvoccupiedFlag.SALEOUT.equalsValue(flag)
          || FvoccupiedFlag.PREORDERSAVE.equalsValue(flag)
          || FvoccupiedFlag.PREORDERAUDIT.equalsValue(flag)) {
        return UFDouble.ZERO_DBL;
      }
      // 占用点是发货单审核，单据状态是自由或者审批中
      if (FvoccupiedFlag.DELIVERYAUDIT.equalsValue(flag)
          && (BillStatus.FREE.equalsValue(status) || BillStatus.AUDITING.equalsValue(status))) {
        return UFDouble.ZERO_DBL;
      }
    }
    UFDouble mny = UFDouble.ZERO_DBL;
    UFDouble price = MathTool.nvl(view.getNorigtaxnetprice());
    // 已核销数量：暂估应收 + 确认应收
    UFDouble arnum = MathTool.add(view.getNtotalestarnum(), view.getNtotalarnum());
    // 出库已释放数量：途损 + 冲抵 + 暂估应收 + 确认应收；出库未核销数量：出库 - 已释放
    UFDouble released =
        MathTool.add(MathTool.add(view.getNtranslossnum(), view.getNtotalrushnum()), arnum);
    UFDouble outnum = MathTool.sub(view.getNtotaloutnum(), released);
    if (view.getBbinvoicendflag().booleanValue()
        && !MathTool.isZero(view.getInvoiceNorigtaxmny())) {
      mny = MathTool.sub(view.getInvoiceNorigtaxmny(),
          MathTool.add(view.getOrderNtotalarmny(), view.getOrderNtotalestarmny()));
    }
    else if (MathTool.compareTo(view.getNnum(), UFDouble.ZERO_DBL) < 0
        && !vo.getBredbillflag().booleanValue()) {
      // 退货行
      if (MathTool.absCompareTo(view.getNtotaloutnum(), released) <= 0) {
        return UFDouble.ZERO_DBL;
      }
      mny = this.round(outnum.multiply(price), view);
    }
    else if (!view.getBoutendflag().booleanValue()) {
      // 未完全出库
      if (MathTool.isZero(MathTool.sub(view.getNnum(), arnum))) {
        return UFDouble.ZERO_DBL;
      }
      mny = MathTool.sub(view.getNorigtaxmny(), this.round(arnum.multiply(price), view));
    }
    else {
      // 出库关闭
      if (MathTool.isZero(view.getNtotaloutnum())) {
        return UFDouble.ZERO_DBL;
      }
      if (MathTool.absCompareTo(view.getNnum(), outnum) == 0) {
        mny = MathTool.nvl(view.getNorigtaxmny());
      }
      else if (MathTool.isZero(outnum)) {
        return UFDouble.ZERO_DBL;
      }
      else {
        mny = this.round(outnum.multiply(price), view);
      }
    }
    return this.round(mny, view);
  }

  private UFDouble round(UFDouble mny, SoDelivBillViewVO view) {
    return ScaleUtils.getScaleUtilAtBS().adjustMnyScale(mny, view.getCorigcurrencyid());
  }

}
