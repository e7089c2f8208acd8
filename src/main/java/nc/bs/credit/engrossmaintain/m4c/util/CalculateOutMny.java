package nc.bs.credit.engrossmaintain.m4c.util;

import nc.vo.credit.limittype.entity.LimitTypeHVO;
import nc.vo.credit.limittype.enumeration.FvoccupiedFlag;
import nc.vo.credit.pub.SoSaleOutViewVO;
import nc.vo.pub.lang.UFDouble;
import nc.vo.pubapp.pattern.pub.MathTool;
import nc.vo.pubapp.scale.ScaleUtils;

/**
 * 计算销售出库单行占用的信用额度（与销售出库重算 SQL 同一规则）
 */
public class CalculateOutMny {

  /** 出库单状态：此状态不占用 */
  private static final int NOT_OCCUPIED_BILLFLAG = 8;

  /**
   * The open amount of a sale-out line under a limit type, rounded to the currency:
   * <ul>
   * <li>0 when the limit type occupies at an order, delivery or pre-order point, or the bill is in
   * status 8;</li>
   * <li>0 when settlement to receivable has finished, or the receivable quantity has reached the
   * settled quantity;</li>
   * <li>when the order line's invoicing has ended and it has invoices: invoiced less received and
   * estimated received, e.g. 800 − (300 + 100) = 400;</li>
   * <li>else 0 once wastage, offset, estimated and receivable quantities cover the quantity, or
   * (quantity − those) × net price, e.g. (10 − 2) × 100 = 800.</li>
   * </ul>
   */
  public UFDouble getOrderMny(SoSaleOutViewVO view, LimitTypeHVO vo) {
    Integer flag = vo.getFvoccupiedflag();
    if (FvoccupiedFlag.ORDERSAVE.equalsValue(flag) || FvoccupiedFlag.ORDERAUDIT.equalsValue(flag)
        || FvoccupiedFlag.DELIVERYSAVE.equalsValue(flag)
        || FvoccupiedFlag.DELIVERYAUDIT.equalsValue(flag)
        || FvoccupiedFlag.PREORDERSAVE.equalsValue(flag)
        || FvoccupiedFlag.PREORDERAUDIT.equalsValue(flag)) {
      return UFDouble.ZERO_DBL;
    }
    if (view.getFbillflag() != null && view.getFbillflag().intValue() == NOT_OCCUPIED_BILLFLAG) {
      return UFDouble.ZERO_DBL;
    }
    // 结算应收完成，或应收数量已达结算数量
    if (view.getBsquarearfinish().booleanValue()
        || MathTool.absCompareTo(view.getNsquarennum(), UFDouble.ZERO_DBL) > 0
            && MathTool.absCompareTo(view.getNdownarnum(), view.getNsquarennum()) >= 0) {
      return UFDouble.ZERO_DBL;
    }
    UFDouble mny = UFDouble.ZERO_DBL;
    // 订单行开票结束且有开票金额：开票金额减累计应收与暂估应收
    if (view.getBbinvoicendflag().booleanValue()
        && !MathTool.isZero(view.getInvoiceNorigtaxmny())) {
      mny = MathTool.sub(view.getInvoiceNorigtaxmny(),
          MathTool.add(view.getOrderNtotalarmny(), view.getOrderNtotalestarmny()));
    }
    else {
      UFDouble done = MathTool.add(MathTool.add(view.getNaccumwastnum(), view.getNrushnum()),
          MathTool.add(view.getNsquareestnum(), view.getNdownarnum()));
      if (MathTool.absCompareTo(view.getNnum(), done) <= 0) {
        return UFDouble.ZERO_DBL;
      }
      mny = MathTool.sub(view.getNnum(), done).multiply(MathTool.nvl(view.getNorigtaxnetprice()));
    }
    return ScaleUtils.getScaleUtilAtBS().adjustMnyScale(mny, view.getCorigcurrencyid());
  }

}
