/*
 * Works out how much credit one sales order line takes up under one limit type header. getOrderMny
 * first rules out lines that take up nothing: settlement closed, gift, approval rejected, or an
 * occupation point the order has not reached. Blue lines, and red lines when the limit type allows
 * red bills, are priced by getBuleAndRedReleaseMny, and other red lines by getRedUnReleaseMny. The
 * helpers cover discount-ended, invoice-ended, open, send-closed and out-closed lines, subtracting
 * verified and estimated-verified parts. The flag from the second constructor lifts the
 * occupation-point checks.
 */
package nc.bs.credit.engrossmaintain.m30.util;

import nc.pubitf.bbd.CurrtypeQuery;
import nc.vo.bd.currtype.CurrtypeVO;
import nc.vo.credit.limittype.entity.LimitTypeHVO;
import nc.vo.credit.limittype.enumeration.FvoccupiedFlag;
import nc.vo.credit.pub.SoSaleOrderViewVO;
import nc.vo.pub.lang.UFDouble;
import nc.vo.pubapp.pattern.pub.MathTool;
import nc.vo.pubapp.pattern.pub.PubAppTool;
import nc.vo.pubapp.scale.ScaleUtils;
import nc.vo.so.pub.enumeration.BillStatus;

/**
 * 计算订单的金额
 */
public class CalculateOrderMny {

	/**
	 * When true, lines take up credit whatever the limit type's occupation point is, even while
	 * the order is still free or under approval.
	 */
	private boolean isOrderCheckFlow = false;
	/**
	 * 构造方法
	 */
	public CalculateOrderMny() {
	}

	public CalculateOrderMny(boolean orderCheckFlow){
		this.isOrderCheckFlow = orderCheckFlow;
	}
	/***
	 * 计算订单业务额度
	 *
	 * @param view
	 *            销售订单信息
	 * @param vo
	 *            授信规则
	 * @return 占用额度
	 */
	public UFDouble getOrderMny(SoSaleOrderViewVO view, LimitTypeHVO vo) {

	    // 结算关闭
		if (view.getBbarsettleflag().booleanValue()) {
			return UFDouble.ZERO_DBL;
		}

		// 赠品
		if (view.getBlargessflag().booleanValue()) {
			return UFDouble.ZERO_DBL;
		}

		// 审批状态
		Integer statusFlag = view.getFstatusflag();

		// 审批不通过不占用；再判断占用点
		if (BillStatus.NOPASS.equalsValue(statusFlag)) {
			return UFDouble.ZERO_DBL;
		}
		// Without the check flow, only limit types that take up credit at order save or order
		// audit count here.
		if (!FvoccupiedFlag.ORDERSAVE.equalsValue(vo.getFvoccupiedflag())
                && !FvoccupiedFlag.ORDERAUDIT.equalsValue(vo.getFvoccupiedflag()) && !isOrderCheckFlow){
			return UFDouble.ZERO_DBL;
        }

		// 占用点是订单审核，单据状态是自由或者审批中
        boolean flag = FvoccupiedFlag.ORDERAUDIT.equalsValue(vo.getFvoccupiedflag())
                && (BillStatus.FREE.equalsValue(statusFlag) || BillStatus.AUDITING.equalsValue(statusFlag));
        if (flag && !isOrderCheckFlow){
			return UFDouble.ZERO_DBL;
        }

		UFDouble value = UFDouble.ZERO_DBL;

		// Lines with a non-negative quantity, and negative ones when the limit type's red bill
		// flag is set, take the blue-bill path.
		if (MathTool.compareTo(view.getNnum(), UFDouble.ZERO_DBL) >= 0) {
			value = getBuleAndRedReleaseMny(view);
		} else if (vo.getBredbillflag().booleanValue()) {
			value = getBuleAndRedReleaseMny(view);
		} else {
			value = getRedUnReleaseMny(view);
		}

		return value;
	}

	/**
	 * 获取蓝单和已释放的红单金额
	 *
	 * @param view
	 *            销售订单信息
	 *
	 * @return 占用额度
	 */
	private UFDouble getBuleAndRedReleaseMny(SoSaleOrderViewVO view) {

		UFDouble mny = UFDouble.ZERO_DBL;

		// 折扣结束
		if (PubAppTool.isEqual(view.getBdiscountflag().toString(), "Y")) {

			mny = getNmyByDiscount(view);

			// 开票执行结束
		} else if (PubAppTool.isEqual(view.getBbinvoicendflag().toString(), "Y")
				&& MathTool.compareTo(view.getInvoiceNorigtaxmny(),
						UFDouble.ZERO_DBL) != 0) {
			mny = getInvoiceCloseMny(view);

			// 发货和出库都未关闭，或劳务
		} else if ((PubAppTool.isEqual(view.getBbsendendflag().toString(), "N")
				&& PubAppTool.isEqual(view.getBboutendflag().toString(), "N") || PubAppTool
					.isEqual(view.getBlaborflag().toString(), "Y"))) {

			mny = getNmnyByOrderNum(view);

			// 发货关闭
		} else if (PubAppTool.isEqual(view.getBbsendendflag().toString(), "Y")
				&& PubAppTool.isEqual(view.getBboutendflag().toString(), "N")
				&& PubAppTool.isEqual(view.getBlaborflag().toString(), "N")
				&& PubAppTool.isEqual(view.getBdiscountflag().toString(), "N")) {

			// If nothing was sent, or everything was sent, the open-order rule applies. Otherwise
			// the sent quantity net of verified and estimated-verified quantities is priced in
			// proportion; e.g. quantity 10, amount 1000, sent 8, estimated 2, verified 1 gives
			// 5/10*1000 = 500.
			if (MathTool.isZero(MathTool.nvl(view.getNtotalsendnum()))
					|| MathTool.compareTo(view.getNnum(),
							view.getNtotalsendnum()) == 0) {

				mny = getNmnyByOrderNum(view);

			} else {

				UFDouble nnum = MathTool.sub(view.getNtotalsendnum(), MathTool
						.add(view.getNtotalestarnum(), view.getNtotalarnum()));

				if (MathTool.compareTo(view.getNnum(), nnum) == 0) {
					mny = MathTool.nvl(view.getNorigtaxmny());
				} else if (MathTool.compareTo(view.getNnum(),
						UFDouble.ZERO_DBL) >= 0) {
					if (MathTool.compareTo(nnum, UFDouble.ZERO_DBL) > 0) {
						mny = nnum.div(view.getNnum()).multiply(
								view.getNorigtaxmny());
					}
				} else {
					// For red lines only a negative remainder takes up credit.
					if (MathTool.compareTo(nnum, UFDouble.ZERO_DBL) < 0) {

						mny = nnum.div(view.getNnum()).multiply(
								view.getNorigtaxmny());
					}
				}
			}

			// 出库关闭
		} else if (PubAppTool.isEqual(view.getBboutendflag().toString(), "Y")
				&& PubAppTool.isEqual(view.getBlaborflag().toString(), "N")
				&& PubAppTool.isEqual(view.getBdiscountflag().toString(), "N")) {

			if (MathTool.isZero(MathTool.nvl(view.getNtotaloutnum()))) {
				mny = getNmnyByOrderNum(view);
			} else {

				// Same proportional rule, but the remainder is the out quantity minus transit loss
				// and rushed quantities, then minus estimated-verified and verified quantities.
				UFDouble nnum = MathTool.sub(MathTool.sub(
						view.getNtotaloutnum(), MathTool.add(
								view.getNtranslossnum(),
								view.getNtotalrushnum())), MathTool.add(view
						.getNtotalestarnum(), view.getNtotalarnum()));

				if (MathTool.compareTo(view.getNnum(), nnum) == 0) {
					mny = MathTool.nvl(view.getNorigtaxmny());
				} else if (MathTool.compareTo(view.getNnum(),
						UFDouble.ZERO_DBL) >= 0) {
					if (MathTool.compareTo(nnum, UFDouble.ZERO_DBL) > 0) {
						mny = nnum.div(view.getNnum()).multiply(
								view.getNorigtaxmny());
					}
				} else {
					if (MathTool.compareTo(nnum, UFDouble.ZERO_DBL) < 0) {

						mny = nnum.div(view.getNnum()).multiply(
								view.getNorigtaxmny());
					}
				}
			}
		}

		return ScaleUtils.getScaleUtilAtBS().adjustMnyScale(mny,
				view.getCorigcurrencyid());
	}

	/**
	 * 根据数量计算金额
	 *
	 * @param view
	 *            销售订单信息
	 * @return 应占用金额
	 */
	private UFDouble getNmnyByOrderNum(SoSaleOrderViewVO view) {

		CurrtypeVO currtypeVO = CurrtypeQuery.getInstance().getCurrtypeVO(
                view.getCorigcurrencyid());
		UFDouble mny = UFDouble.ZERO_DBL;

		// The occupied amount is the order amount less the verified share, rounded with the
		// currency's digits and round type; e.g. quantity 10, amount 1000, verified 3, estimated 2
		// gives a share of 5/10*1000 = 500, so 500 is occupied; a fully verified line gives 0.
		UFDouble nnum = MathTool.sub(view.getNnum(),MathTool.add(view.getNtotalestarnum(),view.getNtotalarnum()));
		if (MathTool.compareTo(view.getNnum(),UFDouble.ZERO_DBL) > 0) {

			if (MathTool.compareTo(nnum,UFDouble.ZERO_DBL) > 0) {

                //获取核销和预估核销金额
                UFDouble clmny = MathTool.add(view.getNtotalestarnum(), view.getNtotalarnum())
                        .div(view.getNnum()).multiply(view.getNorigtaxmny());
                clmny = clmny.setScale(currtypeVO.getCurrdigit(), currtypeVO.getRoundtype());
                mny = MathTool.sub(view.getNorigtaxmny(), clmny);
			}
		} else if (MathTool.compareTo(view.getNnum(),UFDouble.ZERO_DBL) < 0) {
			// Red lines mirror this with negative quantities; only a remainder that is still
			// negative takes up credit.
			if (MathTool.compareTo(nnum, UFDouble.ZERO_DBL) < 0) {


                //红单核销、预估核销金额 与订单数量
                UFDouble clmny = MathTool.add(view.getNtotalestarnum(), view.getNtotalarnum()).div(view.getNnum())
                        .multiply(view.getNorigtaxmny());
                clmny =  clmny.setScale(currtypeVO.getCurrdigit(), currtypeVO.getRoundtype());
                mny = MathTool.sub(view.getNorigtaxmny(),clmny);
			}
		}else if (null == view.getNnum() || MathTool.compareTo(view.getNnum(),UFDouble.ZERO_DBL) == 0
				){
			mny = view.getNorigtaxmny();
		}

		return mny;
	}

	/**
	 * 根据已折扣金额计算占用金额
	 *
	 * @param view
	 *            销售订单信息
	 * @return 应占用额度
	 */
	private UFDouble getNmyByDiscount(SoSaleOrderViewVO view) {

		UFDouble mny = UFDouble.ZERO_DBL;
		// 已折扣金额小于订单金额
		if (MathTool.absCompareTo(view.getNorigtaxmny(),
				view.getNtotalarmny()) > 0){
			mny = MathTool.sub(view.getNorigtaxmny(), view.getNtotalarmny());
		}

		return mny;
	}

	/**
	 * 计算未释放的红单占用金额
	 *
	 * @param view
	 *            销售订单信息
	 * @return 占用额度
	 */
	private UFDouble getRedUnReleaseMny(SoSaleOrderViewVO view) {

		UFDouble mny = UFDouble.ZERO_DBL;

		// Remainder = out quantity − (transit loss + rushed) − (estimated + verified), and only a
		// negative remainder gives an amount; e.g. quantity −10, amount −1000, out −6, verified −1
		// gives −5/−10 × −1000 = −500.
		UFDouble num = MathTool.sub(
				MathTool.sub(view.getNtotaloutnum(),MathTool.add(view.getNtranslossnum(), view.getNtotalrushnum())),
				MathTool.add(view.getNtotalestarnum(), view.getNtotalarnum()));

		if (MathTool.compareTo(num, UFDouble.ZERO_DBL) < 0) {
			mny = num.div(view.getNnum()).multiply(view.getNorigtaxmny());
		}

		return ScaleUtils.getScaleUtilAtBS().adjustMnyScale(mny,
				view.getCorigcurrencyid());

	}

	/**
	 * 开票关闭的金额
	 *
	 * @param view
	 *            订单
	 * @return 金额
	 */
	private UFDouble getInvoiceCloseMny(SoSaleOrderViewVO view) {

		UFDouble mny = UFDouble.ZERO_DBL;

		// 开票金额
		UFDouble invoiceMny = view.getInvoiceNorigtaxmny();

		UFDouble ntotalarmny = view.getNtotalarmny();

		UFDouble ntotalestarmny = view.getNtotalestarmny();

		// The occupied amount is the invoiced amount less the verified and estimated-verified
		// amounts, e.g. 800 − (300 + 100) = 400.
		mny = MathTool.sub(invoiceMny, MathTool.add(ntotalarmny, ntotalestarmny));

		return ScaleUtils.getScaleUtilAtBS().adjustMnyScale(mny,
				view.getCorigcurrencyid());

	}

}
