/*
 * Computes the credit amount that each sale order being revised occupies, returned as
 * AccountMnyPVO records per credit org, limit type and customer. getSaleMny loads order views and
 * resolves credit orgs for them. getNmny then splits the views by credit org and loads that org's
 * limit types. For each org it calls filterCustom, getMatchLimitType and getOrderMny in that
 * order. The three instance lists carry filterCustom's customer classification into getOrderMny
 * and are refilled for each credit org, so one instance should serve one call at a time.
 */
package nc.bs.credit.engrossmaintain.m30.util;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import nc.bs.credit.engrossmaintain.util.MatchCcregion;
import nc.bs.credit.pub.CreditCommonUtil;
import nc.impl.credit.limittype.LimitTypeQueryImpl;
import nc.impl.pubapp.env.BSContext;
import nc.pubimpl.credit.limittype.LimitTypePubManageImpl;
import nc.vo.credit.engrossmaintain.entity.AccountMnyPVO;
import nc.vo.credit.limittype.entity.LimitTypeVO;
import nc.vo.credit.limittype.enumeration.FcreditcustomerFlag;
import nc.vo.credit.limittype.pub.MatchLimitTypePara;
import nc.vo.credit.pub.SoSaleOrderViewVO;
import nc.vo.pub.BusinessException;
import nc.vo.pub.lang.UFBoolean;
import nc.vo.pub.lang.UFDouble;
import nc.vo.pubapp.pattern.exception.ExceptionUtils;
import nc.vo.pubapp.pattern.pub.MapList;
import nc.vo.pubapp.pattern.pub.MathTool;
import nc.vo.scmpub.res.billtype.SOBillType;

/**
 * 计算单据占用金额
 */

public class CalculateNmnyForReviseUtil {
	/**
	 * Filled by filterCustom and read by getOrderMny, so filterCustom must run first for each
	 * credit org. filterCustom clears them first, so they hold the current credit org's matches
	 * only.
	 */
	List<SoSaleOrderViewVO>	customerList = new ArrayList<SoSaleOrderViewVO>();
	List<SoSaleOrderViewVO>	invoiceList = new ArrayList<SoSaleOrderViewVO>();
	List<SoSaleOrderViewVO>	customerAndInvoiceList = new ArrayList<SoSaleOrderViewVO>();

	/**
	 * 
	 * @param ids
	 *            表头或表体主键
	 * @param headflag
	 *            是否为表头主键
	 */
	public AccountMnyPVO[] getSaleMny(String[] ids, UFBoolean headflag) throws BusinessException {
		// 调用销售订单的接口查询销售订单数据
		SoSaleOrderViewVO[] views = null;
		SaleOrderReviseQuery query = new SaleOrderReviseQuery();
		// headflag must not be null because booleanValue is called on it; true means ids are order
		// head keys, false means body keys.
		if (headflag.booleanValue()) {
			views = query.getSaleOrderViewByHeadIDs(ids);
		} else {
			views = query.getSaleOrderViewByBodyIDs(ids);
		}
		if (null != views && views.length != 0) {
			String[] pk_orgs = query.getSaleOrg(views);
			Map<String, List<String>> map = CreditCommonUtil.getCreditOrg(pk_orgs);
			// 获取额度组织一样的销售订单,按金额,币种待计算.
			if (map.size() == 0) {
				return new AccountMnyPVO[0];
			}
			return getNmny(views, map);

		} else {
			return new AccountMnyPVO[0];
		}

	}

	/**
	 * 过滤有分配符合全额度组织的客户,并分类记录客户类型
	 * 1：订单和发票客户都在，优先取订单客户分配到的额度
	 * 2：订单客户分配到,发票客户未分配到,取订单客户分配到的额度
	 * 3:订单客户未分配到,发票客户分配到,取发票客户分配到的额度
	 */
	private List<SoSaleOrderViewVO> filterCustom(List<SoSaleOrderViewVO> list, String creditorg) {
		// 按本信用组织重新分类
		customerList.clear();
		invoiceList.clear();
		customerAndInvoiceList.clear();
		// Collects the distinct order and invoice customer ids of all views. A null invoice
		// customer is skipped, but the order customer is added as read.
		Set<String> keylist = new HashSet<String>();
		List<SoSaleOrderViewVO> resultlist = new ArrayList<SoSaleOrderViewVO>();
		for (int i = 0; i < list.size(); i++) {

			String key = list.get(i).getCcustomerid();// 订单客户
			String invoicekey = list.get(i).getCinvoicecustid();// 发票客户
			if (!keylist.contains(key)) {
				keylist.add(key);
			}

			if (null != invoicekey) {
				keylist.add(invoicekey);
			}

		}

		if (keylist.size() == 0) {
			return resultlist;
		}

		String[] pk = keylist.toArray(new String[keylist.size()]);
		MatchCcregion match = new MatchCcregion();
		// Asks which of these customers are assigned to this credit org. Only views with at least
		// one assigned customer go on.
		List<String> matchlist = match.queryCustAssignCreditOrg(pk, creditorg);
		if (matchlist.size() == 0) {
			return resultlist;
		}

		for (int i = 0; i < list.size(); i++) {
			String key = list.get(i).getCcustomerid();
			String invoicekey = list.get(i).getCinvoicecustid();
			if (matchlist.contains(key) || matchlist.contains(invoicekey)) {
				resultlist.add(list.get(i));
			}

			// 分类
			if (matchlist.contains(key) && matchlist.contains(invoicekey)) {
				customerAndInvoiceList.add(list.get(i));
			} else if (matchlist.contains(key) && !matchlist.contains(invoicekey)) {
				customerList.add(list.get(i));// 只存在订单客户
			} else if (!matchlist.contains(key) && matchlist.contains(invoicekey)) {
				invoiceList.add(list.get(i));// 只存在发票
			}

		}

		return resultlist;
	}

	private MatchLimitTypePara[] getLimitTypePara(List<SoSaleOrderViewVO> list) {
		int length = list.size();
		Set<String> keyset = new HashSet<String>();

		List<MatchLimitTypePara> paralist = new ArrayList<MatchLimitTypePara>();
		for (int i = 0; i < length; i++) {
			SoSaleOrderViewVO view = list.get(i);
			// This key must be built exactly as in getOrderMny, because that method uses it to look
			// up the matched limit types. Null parts become the text "null" in the concatenation.
			String key = view.getCprodlineid() + view.getVtrantypecode() + view.getCchanneltypeid();
			// Builds one parameter per distinct product line, transaction type and channel
			// combination, so repeated order lines do not repeat the match query.
			if (!keyset.contains(key)) {

				keyset.add(key);

				MatchLimitTypePara para = new MatchLimitTypePara(view.getCprodlineid(), view.getVtrantypecode(), view.getCchanneltypeid());

				paralist.add(para);

			}
		}
		if (paralist.size() == 0) {
			return new MatchLimitTypePara[0];
		}
		return paralist.toArray(new MatchLimitTypePara[paralist.size()]);

	}

	/**
	 * 获取匹配的额度类型
	 * **/
	private Map<String, List<LimitTypeVO>> getMatchLimitType(List<LimitTypeVO> l_vos, List<SoSaleOrderViewVO> list) {
		MatchLimitTypePara[] paras = getLimitTypePara(list);
		LimitTypePubManageImpl manage = new LimitTypePubManageImpl();
		Map<String, List<LimitTypeVO>> maplist = null;
		try {
			// getOrderMny looks up the returned map by the same concatenated key that
			// getLimitTypePara builds. Any failure is passed to ExceptionUtils for wrapping.
			maplist = manage.getMatchLimitType(l_vos.toArray(new LimitTypeVO[0]), paras);
		} catch (Exception e) {
			ExceptionUtils.wrappException(e);
		}

		return maplist;
	}

	private AccountMnyPVO[] getNmny(SoSaleOrderViewVO[] views, Map<String, List<String>> ccregionlist) throws BusinessException {
		MapList<String, SoSaleOrderViewVO> maplist = groupByCcregion(views, ccregionlist);

		Map<String, List<SoSaleOrderViewVO>> salemap = maplist.toMap();
		Set<String> set_corgs = salemap.keySet();
		LimitTypeQueryImpl queryImpl = new LimitTypeQueryImpl();
		// Limit types for all credit orgs are fetched in one query and then grouped by their
		// owning org. A credit org with no limit types is skipped below.
		LimitTypeVO[] bills = queryImpl.queryVOByCOrg(set_corgs.toArray(new String[0]));
		if (null != bills && bills.length != 0) {
			MapList<String, LimitTypeVO> corg_vos = new MapList<String, LimitTypeVO>();
			for (LimitTypeVO vo : bills) {
				corg_vos.put(vo.getHead().getPk_org(), vo);
			}
			List<AccountMnyPVO> resultlist = new ArrayList<AccountMnyPVO>();
			for (Map.Entry<String, List<SoSaleOrderViewVO>> entry : salemap.entrySet()) {
				String key = entry.getKey();
				List<SoSaleOrderViewVO> list = entry.getValue();
				List<LimitTypeVO> l_vos = corg_vos.get(key);
				if (null == l_vos) {
					continue;
				}

				// filterCustom also refills the shared classification lists, so it must run before
				// getOrderMny for the same credit org.
				list = filterCustom(list, key);
				if (list.size() == 0) {
					continue;
				}

				// Views whose combination matches no limit type simply get no amount.
				Map<String, List<LimitTypeVO>> limittypelist = getMatchLimitType(l_vos, list);
				if (limittypelist.size() == 0) {// 没有匹配的额度类型
					continue;
				}
				List<AccountMnyPVO> valuelist = getOrderMny(limittypelist, list, key);
				if (valuelist.size() == 0) {
					continue;
				}

				for (int i = 0; i < valuelist.size(); i++) {
					resultlist.add(valuelist.get(i));
				}

			}

			if (resultlist.size() == 0) {
				return new AccountMnyPVO[0];
			}
			return resultlist.toArray(new AccountMnyPVO[resultlist.size()]);
		} else {
			return new AccountMnyPVO[0];
		}

	}

	private List<AccountMnyPVO> getOrderMny(Map<String, List<LimitTypeVO>> maplist, List<SoSaleOrderViewVO> list, String creditorg) {
		Set<String> keyset = new HashSet<String>();
		MapList<String, AccountMnyPVO> mnylist = new MapList<String, AccountMnyPVO>();

		CalculateOrderReviseMny calculate = new CalculateOrderReviseMny();
		for (int i = 0; i < list.size(); i++) {
			SoSaleOrderViewVO view = list.get(i);
			// 判断是订单客户,发票客户还是订单客户和发票客户都分配了额度;
			// - 1：订单和发票客户都在，优先取订单客户分配到的额度
			// - 2：订单客户分配到,发票客户未分配到,取订单客户分配到的额度
			// - 3:订单客户未分配到,发票客户分配到,取发票客户分配到的额度
			Integer customertype = 0;
			// Codes used here: 2 means both customers are assigned, 0 means only the order
			// customer, 1 means only the invoice customer. Membership relies on the view's equals.
			if (customerAndInvoiceList.size() > 0 && customerAndInvoiceList.contains(view)) {
				// 表示此销售订单在订单客户和发票表头都能同时分配到
				customertype = 2;
			} else if (customerList.size() > 0 && customerList.contains(view)) {
				customertype = 0;// 只存在订单客户
			} else if (invoiceList.size() > 0 && invoiceList.contains(view)) {
				customertype = 1;// 只存在发票客户
			}

			String key = view.getCprodlineid() + view.getVtrantypecode() + view.getCchanneltypeid();

			List<LimitTypeVO> headlist = maplist.get(key);
			if (null == headlist || headlist.size() == 0) {
				continue;
			}
			for (int j = 0; j < headlist.size(); j++) {
				UFDouble mny = calculate.getOrderMny(view, headlist.get(j).getHead());
				// A limit type that yields a zero amount for this view produces no record.
				if (!MathTool.equals(mny, UFDouble.ZERO_DBL)) {
					String limittypeid = headlist.get(j).getHead().getClimittypeid();// 额度类型主表
					// 1：订单和发票客户都在，优先取订单客户分配到的额度
					// 2：订单客户分配到,发票客户未分配到,取订单客户分配到的额度
					// 3:订单客户未分配到,发票客户分配到,取发票客户分配到的额度
					// 订单客户和发票客户都在
					// 这里需要根据传递过来的客户信息进行判断是否为表头是订单客户的，还是表头是发票客户的，还是都在;
					Integer creditcustomer = headlist.get(j).getHead().getCreditcustomer();// 对应信控客户
					// A limit type with no credit-customer setting is treated as value 0, the same
					// code that customertype uses for order-customer-only views.
					creditcustomer = (creditcustomer == null) ? 0 : creditcustomer;
					String customerid = view.getCcustomerid();//订单销售客户
					// With only the order customer assigned, only limit types whose
					// credit-customer value equals 0 are used. Others are skipped for this view.
					if (customertype == 0) {//只存在订单客户
						if (creditcustomer != customertype) {
							continue;
						}
					}else if(customertype == 1){//只存在发票客户
						if (creditcustomer != customertype) {
							continue;
						}
						customerid = view.getCinvoicecustid();
					} else {// 订单和发票客户都有
						// With both customers assigned, the limit type's flag picks whose credit
						// is occupied. Any other flag value leaves the order customer in place.
						if (creditcustomer == FcreditcustomerFlag.INVOICECUSTOMER.toIntValue()) {// 发票客户
							customerid = view.getCinvoicecustid();
						} else if (creditcustomer == FcreditcustomerFlag.ORDERCUSTOMER.toIntValue()) {// 订单客户
							customerid = view.getCcustomerid();
						}

					}

					// The key includes the order id, so only lines of one order that share credit
					// org, limit type, combination, sale org, department, employee, customer and
					// currency merge. For example, two lines of 100 and 50 give a single 150
					// record.
					String accoutkey = creditorg + limittypeid + key + view.getPk_org() + view.getCdeptid() + view.getCemployeeid() + customerid
							+ view.getCorigcurrencyid() + view.getCsaleorderid();// 含订单主键,同一订单的金额合并

					// keyset records each distinct key once, while mnylist keeps every record
					// under it for the merge below.
					keyset.add(accoutkey);
					AccountMnyPVO vo = new AccountMnyPVO();
					vo.setPk_org(creditorg);
					vo.setClimittypeid(limittypeid);
					vo.setCprodlineid(view.getCprodlineid());
					vo.setVtrantypecode(view.getVtrantypecode());
					vo.setCchanneltypeid(view.getCchanneltypeid());
					vo.setCsaleorgid(view.getPk_org());
					vo.setCdeptid(view.getCdeptid());
					vo.setCemployeeid(view.getCemployeeid());
					vo.setCcustomerid(customerid);
					vo.setCorigcurrencyid(view.getCorigcurrencyid());
					// Only the occupied amount is filled; receivable, estimated, unverified and
					// subtotal amounts start at zero.
					vo.setPk_group(BSContext.getInstance().getGroupID());
					vo.setCbillid(view.getCsaleorderid());
					vo.setVbillType(SOBillType.Order.getCode());
					vo.setNmny(mny);
					vo.setNarmny(UFDouble.ZERO_DBL);
					vo.setNestarmny(UFDouble.ZERO_DBL);
					vo.setNnoverifymny(UFDouble.ZERO_DBL);
					vo.setNsubmny(UFDouble.ZERO_DBL);
					vo.setDbilldate(view.getDbilldate());
					mnylist.put(accoutkey, vo);
				}
			}
		}

		List<AccountMnyPVO> resultlist = new ArrayList<AccountMnyPVO>();
		if (keyset.size() == 0) {
			return resultlist;
		}

		Iterator<String> it = keyset.iterator();
		while (it.hasNext()) {
			String key = it.next();
			List<AccountMnyPVO> keylist = mnylist.get(key);
			// For a key with several records, the first one is kept and its amount becomes the
			// running sum; the other records are dropped. For example, amounts 100, 50 and 25
			// leave the first record holding 175.
			if (keylist.size() == 1) {
				resultlist.add(keylist.get(0));
			} else if (keylist.size() > 1) {
				AccountMnyPVO vo = keylist.get(0);
				for (int i = 1; i < keylist.size(); i++) {
					UFDouble dvalue = MathTool.add(vo.getNmny(), keylist.get(i).getNmny());
					vo.setNmny(dvalue);
				}

				resultlist.add(vo);
			}

		}
		return resultlist;

	}

	/**
	 * 按财务组织对应的额度组织分组
	 * */

	private MapList<String, SoSaleOrderViewVO> groupByCcregion(SoSaleOrderViewVO[] views, Map<String, List<String>> map) {
		// Groups by the view's finance org against the credit org map. A view is placed under
		// every credit org listed for that finance org, and a view whose finance org has no entry
		// is left out.
		MapList<String, SoSaleOrderViewVO> cregionlist = new MapList<String, SoSaleOrderViewVO>();

		for (SoSaleOrderViewVO view : views) {
			String saleorg = view.getCfinanceorgid();
			if (map.containsKey(saleorg)) {
				List<String> list = map.get(saleorg);
				for (int i = 0; i < list.size(); i++) {
					cregionlist.put(list.get(i), view);

				}

			}
		}

		return cregionlist;
	}

}
