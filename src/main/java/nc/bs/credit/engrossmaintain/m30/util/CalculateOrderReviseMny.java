/*
 * Works out how much of a customer's credit limit one sale order row still takes up. getOrderMny
 * is the entry point. It returns zero for rows flagged bbarsettleflag or blargessflag or in NOPASS
 * status, then picks a formula from the sign of nnum and the limit type's bredbillflag. The
 * release path uses the row's discount, send-end, out-end and labor flags to choose one of three
 * measures: the amount less what has gone to receivables, an amount prorated by sent or shipped
 * quantity, or a remainder based on order quantity. Results are rounded to the row's original
 * currency through ScaleUtils.
 */
package nc.bs.credit.engrossmaintain.m30.util;

import nc.pubitf.bbd.CurrtypeQuery;
import nc.vo.bd.currtype.CurrtypeVO;
import nc.vo.credit.limittype.entity.LimitTypeHVO;
import nc.vo.credit.pub.SoSaleOrderViewVO;
import nc.vo.pub.lang.UFDouble;
import nc.vo.pubapp.pattern.pub.MathTool;
import nc.vo.pubapp.pattern.pub.PubAppTool;
import nc.vo.pubapp.scale.ScaleUtils;
import nc.vo.so.pub.enumeration.BillStatus;

/**
 * 订单计算额度工具类
 */
public class CalculateOrderReviseMny {
    /**
     * 获得当前订单行占用信用额度的金额
     * 
     * @param view
     *        订单行信息辅助类
     * @param vo
     *        额度类型
     * @return UFDouble
     */
    public UFDouble getOrderMny(SoSaleOrderViewVO view, LimitTypeHVO vo) {
        // 判断赠品和签结标志
        if (view.getBbarsettleflag().booleanValue()) {
            return UFDouble.ZERO_DBL;
        }
        if (view.getBlargessflag().booleanValue()) {
            return UFDouble.ZERO_DBL;
        }
        Integer statusFlag = view.getFstatusflag();
        // NOPASS rows hold no credit; every other status falls through to the quantity formulas.
        if (BillStatus.NOPASS.equalsValue(statusFlag)) {
            return UFDouble.ZERO_DBL;
        }
        
        UFDouble value = UFDouble.ZERO_DBL;
        
        // A non-negative nnum is a normal (blue) row and always uses the release formula; a
        // negative nnum is a return row, handled according to the limit type.
        if (MathTool.compareTo(view.getNnum(), UFDouble.ZERO_DBL) >= 0) {
            value = this.getBuleAndRedReleaseMny(view);
        }
        else {
            // With bredbillflag set, return rows are measured exactly like normal rows; otherwise
            // only their unreleased returned quantity counts, through getRedUnReleaseMny.
            if (vo.getBredbillflag().booleanValue()) {
                value = this.getBuleAndRedReleaseMny(view);
            }
            else {
                value = this.getRedUnReleaseMny(view);
            }
        }
        return value;
    }

    /**
     * 获得蓝单或红单的额度
     * 
     * @param view
     *        订单行信息
     * @return UFDouble
     */
    private UFDouble getBuleAndRedReleaseMny(SoSaleOrderViewVO view) {
        // Flags are compared as their 'Y'/'N' strings and the branches are tried in order with the
        // first match winning, so a discount row never reaches the quantity branches.
        UFDouble mny = UFDouble.ZERO_DBL;
        if (PubAppTool.isEqual(view.getBdiscountflag().toString(), "Y")) {
            mny = this.getNmyByDiscount(view);
        }
        else if (PubAppTool.isEqual(view.getBbsendendflag().toString(), "N")
                && PubAppTool.isEqual(view.getBboutendflag().toString(), "N")
                || PubAppTool.isEqual(view.getBlaborflag().toString(), "Y")) {
            mny = this.getNmnyByOrderNum(view);
        }
        else if (PubAppTool.isEqual(view.getBbsendendflag().toString(), "Y")
                && PubAppTool.isEqual(view.getBboutendflag().toString(), "N")
                && PubAppTool.isEqual(view.getBlaborflag().toString(), "N")
                && PubAppTool.isEqual(view.getBdiscountflag().toString(), "N")) {
            // Send-end branch: with no sent quantity, or with sent equal to ordered, the row falls
            // back to getNmnyByOrderNum.
            if (!MathTool.isZero(MathTool.nvl(view.getNtotalsendnum()))) {
                if (MathTool.compareTo(view.getNnum(), view.getNtotalsendnum()) != 0) {
                    // Remainder is the sent quantity less estimated and confirmed receivables.
                    // E.g. nnum 10, sent 8, ntotalestarnum 2, ntotalarnum 1, tax amount 100: the
                    // remainder is 5, which is not 10, both are positive, so the row holds
                    // 5/10*100 = 50.
                    UFDouble nnum =
                            MathTool.sub(view.getNtotalsendnum(), MathTool.add(view.getNtotalestarnum(), view.getNtotalarnum()));
                    if (MathTool.compareTo(view.getNnum(), nnum) == 0) {
                        mny = MathTool.nvl(view.getNorigtaxmny());
                    }
                    else if (MathTool.compareTo(view.getNnum(), UFDouble.ZERO_DBL) >= 0) {
                        // A remainder of zero or of the opposite sign to nnum leaves mny at zero.
                        if (MathTool.compareTo(nnum, UFDouble.ZERO_DBL) > 0) {
                            mny = nnum.div(view.getNnum()).multiply(view.getNorigtaxmny());
                        }
                    }
                    else {
                        // A return row counts only if its remainder is also negative.
                        if (MathTool.compareTo(nnum, UFDouble.ZERO_DBL) < 0) {
                            mny = nnum.div(view.getNnum()).multiply(view.getNorigtaxmny());
                        }
                    }
                }
                else {
                    mny = this.getNmnyByOrderNum(view);
                }
            }
            else {
                mny = this.getNmnyByOrderNum(view);
            }
        }
        else if (PubAppTool.isEqual(view.getBboutendflag().toString(), "Y") && PubAppTool.isEqual(view.getBlaborflag().toString(), "N")
                && PubAppTool.isEqual(view.getBdiscountflag().toString(), "N")) {
            // Out-end branch: with nothing shipped the row falls back to the order-quantity
            // formula.
            if (MathTool.isZero(MathTool.nvl(view.getNtotaloutnum()))) {
                mny = this.getNmnyByOrderNum(view);
            }
            else {
                // Remainder is shipped less transit loss, ntotalrushnum and receivables. E.g.
                // shipped 9, loss 1, ntotalrushnum 0, receivables 3 gives 5; with nnum 10 and tax
                // amount 100 the row holds 50, prorated as in the send-end branch.
                UFDouble nnum =
                        MathTool.sub(MathTool.sub(view.getNtotaloutnum(), MathTool.add(view.getNtranslossnum(), view.getNtotalrushnum())),
                                MathTool.add(view.getNtotalestarnum(), view.getNtotalarnum()));
                if (MathTool.compareTo(view.getNnum(), nnum) == 0) {
                    mny = MathTool.nvl(view.getNorigtaxmny());
                }
                else if (MathTool.compareTo(view.getNnum(), UFDouble.ZERO_DBL) >= 0) {
                    if (MathTool.compareTo(nnum, UFDouble.ZERO_DBL) > 0) {
                        mny = nnum.div(view.getNnum()).multiply(view.getNorigtaxmny());
                    }
                }
                else {
                    if (MathTool.compareTo(nnum, UFDouble.ZERO_DBL) < 0) {
                        mny = nnum.div(view.getNnum()).multiply(view.getNorigtaxmny());
                    }
                }
            }
        }
        // Every branch, including a zero result, is rounded here to the original currency's money
        // precision.
        return ScaleUtils.getScaleUtilAtBS().adjustMnyScale(mny, view.getCorigcurrencyid());
    }

    /**
     * 按订单数量获得金额
     * 
     * @param view
     *        订单行信息辅助类
     * @return UFDouble
     */
    private UFDouble getNmnyByOrderNum(SoSaleOrderViewVO view) {
        // The currency's digits and rounding mode round only the consumed part, before it is
        // subtracted from the tax amount.
        CurrtypeVO currtypeVO = CurrtypeQuery.getInstance().getCurrtypeVO(view.getCorigcurrencyid());
        UFDouble mny = UFDouble.ZERO_DBL;
        // This is the quantity not yet turned into estimated or confirmed receivables.
        UFDouble nnum = MathTool.sub(view.getNnum(), MathTool.add(view.getNtotalestarnum(), view.getNtotalarnum()));
        // E.g. nnum 10, receivables 2+3, tax amount 100: the remainder is 5 > 0, the consumed part
        // is 5/10*100 = 50, and the result is 100-50 = 50; a remainder of zero or less gives zero.
        if (MathTool.compareTo(view.getNnum(), UFDouble.ZERO_DBL) > 0) {
            if (MathTool.compareTo(nnum, UFDouble.ZERO_DBL) > 0) {
                UFDouble clmny =
                        MathTool.add(view.getNtotalestarnum(), view.getNtotalarnum()).div(view.getNnum()).multiply(view.getNorigtaxmny());
                clmny = clmny.setScale(currtypeVO.getCurrdigit(), currtypeVO.getRoundtype());
                mny = MathTool.sub(view.getNorigtaxmny(), clmny);
            }
        }
        else if (MathTool.compareTo(view.getNnum(), UFDouble.ZERO_DBL) < 0) {
            // For returns the signs mirror: nnum -10, receivables -4, tax amount -200 gives
            // remainder -6, consumed -4/-10*-200 = -80, and result -200-(-80) = -120.
            if (MathTool.compareTo(nnum, UFDouble.ZERO_DBL) < 0) {
                UFDouble clmny =
                        MathTool.add(view.getNtotalestarnum(), view.getNtotalarnum()).div(view.getNnum()).multiply(view.getNorigtaxmny());
                clmny = clmny.setScale(currtypeVO.getCurrdigit(), currtypeVO.getRoundtype());
                mny = MathTool.sub(view.getNorigtaxmny(), clmny);
            }
        }
        else if (null == view.getNnum() || MathTool.compareTo(view.getNnum(), UFDouble.ZERO_DBL) == 0) {
            mny = view.getNorigtaxmny();
        }

        return mny;
    }

    /**
     * 获得折扣的额度
     * 
     * @param view
     *        订单行信息辅助类
     * @return UFDouble
     */
    private UFDouble getNmyByDiscount(SoSaleOrderViewVO view) {
        UFDouble mny = UFDouble.ZERO_DBL;
        // Discount rows skip the quantity logic and hold the tax amount less ntotalarmny when
        // absCompareTo ranks the tax amount higher (e.g. -50 and -20 give -30); otherwise they
        // hold zero.
        if (MathTool.absCompareTo(view.getNorigtaxmny(), view.getNtotalarmny()) > 0) {
            mny = MathTool.sub(view.getNorigtaxmny(), view.getNtotalarmny());
        }
        return mny;
    }

    /**
     * 获得退货出库未释放额度
     * 
     * @param view
     *        订单行信息辅助类
     * @return UFDouble
     */
    private UFDouble getRedUnReleaseMny(SoSaleOrderViewVO view) {
        // 未释放数量 = 累计出库数量 - 途损数量 - 冲抵数量 - 暂估应收数量 - 确认应收数量，小于0 时按该数量折算金额，否则返回零。
        UFDouble mny = UFDouble.ZERO_DBL;
        UFDouble num =
                MathTool.sub(MathTool.sub(view.getNtotaloutnum(), MathTool.add(view.getNtranslossnum(), view.getNtotalrushnum())),
                        MathTool.add(view.getNtotalestarnum(), view.getNtotalarnum()));
        // Only a negative remainder holds credit. E.g. shipped -10 with no loss or offset and
        // receivables -4 gives -6; with nnum -10 and tax amount -200 that is -6/-10*-200 = -120.
        if (MathTool.compareTo(num, UFDouble.ZERO_DBL) < 0) {
            mny = num.div(view.getNnum()).multiply(view.getNorigtaxmny());
        }
        return ScaleUtils.getScaleUtilAtBS().adjustMnyScale(mny, view.getCorigcurrencyid());
    }
}
