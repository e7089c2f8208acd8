/*
 * Computes the credit that sales order lines take up, per credit org and credit limit type, and
 * returns it as AccountMnyPVO rows. getSaleMny loads the order views, finds the credit orgs of
 * their sales orgs and fills in invoiced amounts. getNmny then groups the views by credit org and
 * keeps orders whose customer or invoice customer is assigned to that org. It matches limit types
 * by product line, transaction type and channel type, and lets CalculateOrderMny price each line.
 * The three list fields carry the customer classification from filterCustom to getOrderMny, so one
 * instance serves one call at a time.
 */
package nc.bs.credit.engrossmaintain.m30.util;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import nc.bs.credit.engrossmaintain.util.MatchCcregion;
import nc.bs.credit.engrossmaintain.utils.CalculateUtils;
import nc.bs.credit.pub.CreditCommonUtil;
import nc.impl.credit.limittype.LimitTypeQueryImpl;
import nc.impl.pubapp.env.BSContext;
import nc.impl.pubapp.pattern.database.IDExQueryBuilder;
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
import nc.vo.pubapp.pattern.pub.PubAppTool;
import nc.vo.scmpub.res.billtype.SOBillType;
import nc.vo.so.m32.entity.SaleInvoiceBVO;

public class CalculateNmnyUtil {

	/**
	 * These lists sort orders by which customer is assigned to the credit org: order customer
	 * only, invoice customer only, or both. filterCustom refills them for each credit org and
	 * getOrderMny reads them, so filterCustom must run first for the same view objects.
	 */
	List<SoSaleOrderViewVO> customerList = new ArrayList<SoSaleOrderViewVO>();
	List<SoSaleOrderViewVO> invoiceList = new ArrayList<SoSaleOrderViewVO>();
	List<SoSaleOrderViewVO> customerAndInvoiceList = new ArrayList<SoSaleOrderViewVO>();

	/**
	 * 获得销售订单在授信管理类型的占用额
	 * 
	 * @param ids
	 *            id
	 * @param headflag
	 *            表头表体标记
	 * @throws BusinessException
	 */
	public AccountMnyPVO[] getSaleMny(String[] ids, UFBoolean headflag,
									  UFBoolean beforeflag)
			throws BusinessException {

		// headflag true means ids are order header ids and false means they are body ids; either
		// way the views carry line-level fields such as the line id used in supplyInvoiceMny.
		SoSaleOrderViewVO[] views = null;
		SaleOrderQuery query = new SaleOrderQuery();
		// 查询订单信息
		if (headflag.booleanValue()) {
			views = query.getSaleOrderViewByHeadIDs(ids);
		} else {
			views = query.getSaleOrderViewByBodyIDs(ids);
		}

		if (null == views || views.length == 0) {
			return new AccountMnyPVO[0];
		}

		String[] pk_orgs = query.getSaleOrg(views);

		// 获得销售组织的信用组织
		Map<String, List<String>> map = CreditCommonUtil.getCreditOrg(pk_orgs);

		// No sales org resolves to a credit org, so nothing can take up credit.
		if (map.size() == 0) {
			return new AccountMnyPVO[0];
		}
		// Invoiced amounts must be on the views before getNmny runs, because CalculateOrderMny
		// reads them for lines whose invoicing has ended.
		views = supplyInvoiceMny(views, beforeflag);

		return getNmny(views, map);
	}

	/**
	 * 根据信用客户过滤需要推送额度占用的单据
	 * 
	 * @param list
	 *            要过滤的销售订单
	 * @param creditorg
	 *            信用组织
	 * @return 符合授信结果的订单
	 */
	private List<SoSaleOrderViewVO> filterCustom(List<SoSaleOrderViewVO> list,
			String creditorg) {
		// 按本信用组织重新分类
		customerList.clear();
		invoiceList.clear();
		customerAndInvoiceList.clear();

		// 客户去重
		Set<String> keylist = new HashSet<String>();

		List<SoSaleOrderViewVO> resultlist = new ArrayList<SoSaleOrderViewVO>();

		String key = null;

		String invoicekey = null;

		// Collect every distinct order customer and every non-null invoice customer, so one query
		// can tell which of them are assigned to creditorg; the three lists were cleared above
		// because each call classifies only the orders of one credit org.
		for (int i = 0; i < list.size(); i++) {
			key = list.get(i).getCcustomerid();
			invoicekey = list.get(i).getCinvoicecustid();

			if (!keylist.contains(key)) {
				keylist.add(key);
			}

			if (invoicekey != null) {
				keylist.add(invoicekey);
			}
		}

		if (keylist.size() == 0) {
			return resultlist;
		}

		String[] pk = keylist.toArray(new String[keylist.size()]);

		MatchCcregion match = new MatchCcregion();

		List<String> matchlist = match.queryCustAssignCreditOrg(pk, creditorg);

		// No customer is assigned to this credit org, so no order here takes up its credit and the
		// three lists stay empty.
		if (matchlist.size() == 0) {
			return resultlist;
		}

		// An order is kept when either of its customers is assigned, and it is sorted into exactly
		// one list: both assigned, only the order customer, or only the invoice customer; e.g. an
		// assigned order customer with a null invoice customer goes to customerList.
		for (int i = 0; i < list.size(); i++) {
			key = list.get(i).getCcustomerid();
			invoicekey = list.get(i).getCinvoicecustid();

			if (matchlist.contains(key) || matchlist.contains(invoicekey)) {
				resultlist.add(list.get(i));
			}

			if (matchlist.contains(key) && matchlist.contains(invoicekey)) {

				customerAndInvoiceList.add(list.get(i));
			} else if (matchlist.contains(key) && !matchlist.contains(invoicekey)) {

				customerList.add(list.get(i));
			} else if (!matchlist.contains(key) && matchlist.contains(invoicekey)) {
				invoiceList.add(list.get(i));
			}
		}

		return resultlist;
	}

	/*
	 * 获得查询参数
	 * 
	 * @param list 销售订单
	 * 
	 * @return 匹配查询参数
	 */
	private MatchLimitTypePara[] getLimitTypePara(List<SoSaleOrderViewVO> list) {

		int length = list.size();

		Set<String> keyset = new HashSet<String>();

		List<MatchLimitTypePara> paralist = new ArrayList<MatchLimitTypePara>();

		for (int i = 0; i < length; i++) {
			SoSaleOrderViewVO view = list.get(i);

			// The key joins the product line, transaction type and channel type ids, and
			// getOrderMny looks up the matched limit types by the same concatenation, so both must
			// build it identically; repeated keys give only one parameter.
			String key = view.getCprodlineid() + view.getVtrantypecode()
					+ view.getCchanneltypeid();

			if (!keyset.contains(key)) {
				keyset.add(key);
				MatchLimitTypePara para = new MatchLimitTypePara(
						view.getCprodlineid(), view.getVtrantypecode(),
						view.getCchanneltypeid());
				paralist.add(para);
			}
		}

		if (paralist.size() == 0) {
			return new MatchLimitTypePara[0];
		}

		return paralist
				.toArray(new MatchLimitTypePara[paralist.size()]);
	}

	/*
	 * 获得授信规则
	 * 
	 * @param l_vos 授信类型
	 * 
	 * @param list 销售订单
	 */
	private Map<String, List<LimitTypeVO>> getMatchLimitType(
			List<LimitTypeVO> l_vos, List<SoSaleOrderViewVO> list) {
		MatchLimitTypePara[] paras = getLimitTypePara(list);

		LimitTypePubManageImpl manage = new LimitTypePubManageImpl();

		// Failures from the matching service go to ExceptionUtils.wrappException instead of being
		// declared by this method.
		Map<String, List<LimitTypeVO>> maplist = null;
		try {
			maplist = manage.getMatchLimitType(l_vos.toArray(new LimitTypeVO[0]), paras);
		} catch (Exception e) {
			ExceptionUtils.wrappException(e);
		}

		return maplist;

	}

	/**
	 * 计算金额
	 * 
	 * @param views
	 *            销售订单
	 * @param ccregionlist
	 *            授信组织
	 * @throws BusinessException
	 */
	private AccountMnyPVO[] getNmny(SoSaleOrderViewVO[] views,
			Map<String, List<String>> ccregionlist) throws BusinessException {

		// A view is placed under every credit org its finance org maps to, so one order line can
		// take up credit in several credit orgs.
		MapList<String, SoSaleOrderViewVO> maplist = groupByCcregion(views,
				ccregionlist);

		Map<String, List<SoSaleOrderViewVO>> salemap = maplist.toMap();

		Set<String> set_corgs = salemap.keySet();

		// 获得授信类型vo
		LimitTypeQueryImpl queryImpl = new LimitTypeQueryImpl();

		LimitTypeVO[] bills = queryImpl.queryVOByCOrg(set_corgs
				.toArray(new String[0]));

		if (null == bills || bills.length == 0) {
			return new AccountMnyPVO[0];
		}
		// 将授信类型按照组织分组
		MapList<String, LimitTypeVO> corg_vos = new MapList<String, LimitTypeVO>();

		// Limit types are grouped by the org on their header, which matches the credit org keys of
		// salemap; credit orgs without any limit type are skipped below.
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

            // filterCustom must run here, before getOrderMny, because it also refills the list
            // fields that getOrderMny uses to decide which customer carries the amount.
            list = filterCustom(list, key);

            if (list.size() == 0) {
            	continue;
            }

			// 获得匹配的授信类型和授信规则
			Map<String, List<LimitTypeVO>> limittypelist = getMatchLimitType(
					l_vos, list);

			if( limittypelist.size() == 0) {
				continue;
			}

			List<AccountMnyPVO> valuelist = getOrderMny(limittypelist, list, key);

			if (valuelist.size() == 0) {
				continue;
			}

			// Rows from all credit orgs are appended; getOrderMny has already merged each org's
			// rows by account key.
			for (int i = 0; i < valuelist.size(); i++) {
				resultlist.add(valuelist.get(i));
			}
		}

		if (resultlist.size() == 0) {
			return new AccountMnyPVO[0];
		}

		return resultlist.toArray(new AccountMnyPVO[resultlist.size()]);
	}

	/*
	 * 计算订单的金额
	 * @param maplist 匹配后的额度业务与授信规则
	 * @param list 销售订单
	 * @param creditorg 信用组织
	 */
	private List<AccountMnyPVO> getOrderMny(
			Map<String, List<LimitTypeVO>> maplist, List<SoSaleOrderViewVO> list,
			String creditorg) {

		Set<String> keyset = new HashSet<String>();

		MapList<String, AccountMnyPVO> mnylist = new MapList<String, AccountMnyPVO>();

		CalculateOrderMny calculate = new CalculateOrderMny();

		Integer customertype = 0;
		for (int i = 0; i < list.size(); i++) {

			SoSaleOrderViewVO view = list.get(i);

			// 判断销售订单客户和开票客户是否都存在
			customertype = 0;

			if (customerAndInvoiceList.size() > 0
					&& customerAndInvoiceList.contains(view)) {
				customertype = 2;

			} else if (customerList.size() > 0 && customerList.contains(view)) {
				customertype = 0;
			} else if (invoiceList.size() > 0 && invoiceList.contains(view)) {
				customertype = 1;
			}

			// 匹配key
			String key = view.getCprodlineid() + view.getVtrantypecode()
					+ view.getCchanneltypeid();

			List<LimitTypeVO> headlist = maplist.get(key);

			if (null == headlist || headlist.size() == 0) {
				continue;
			}

			for (int j = 0; j < headlist.size(); j++) {

				// 订单
				UFDouble mny = calculate.getOrderMny(view, headlist.get(j)
						.getHead());

				// A zero amount gives no row, e.g. a gift line or a line whose settlement is
				// closed.
				if (MathTool.equals(mny, UFDouble.ZERO_DBL)) {
					continue;
				}

				String limittypeid = headlist.get(j).getHead().getClimittypeid();

				// 授信客户为null，默认取客户
				Integer creditcustomer = headlist.get(j).getHead()
						.getCreditcustomer();

				// A limit type with no credit customer setting counts as 0, the same code that
				// customertype uses for orders where only the order customer is assigned.
				creditcustomer = creditcustomer == null ? 0 : creditcustomer;

				// 初始化客户
				String customerid = view.getCcustomerid();

				// 只命中订单客户时
				if (customertype == 0) {

					if (!creditcustomer.equals(customertype)) {
						continue;
					}
				} else if (customertype == 1) {
					// 标识命中开票客户
					if (!creditcustomer.equals(customertype)) {
						continue;
					}
					customerid = view.getCinvoicecustid();
				} else {

					// When both customers are assigned, the limit type's setting picks the
					// customer; any other value keeps the order customer.
					if (creditcustomer == FcreditcustomerFlag.INVOICECUSTOMER
							.toIntValue()) {
						customerid = view.getCinvoicecustid();

					} else if (creditcustomer == FcreditcustomerFlag.ORDERCUSTOMER
							.toIntValue()) {
						customerid = view.getCcustomerid();
					}
				}

				// Rows share an account key when credit org, limit type, match key, sales org,
				// department, employee, customer, currency and order id all agree, so lines of one
				// order with these values equal collapse into one row.
				String accoutkey = creditorg + limittypeid + key
						+ view.getPk_org() + view.getCdeptid()
						+ view.getCemployeeid() + customerid
						+ view.getCorigcurrencyid() + view.getCsaleorderid();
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
				vo.setPk_group(BSContext.getInstance().getGroupID());
				vo.setCbillid(view.getCsaleorderid());
				vo.setVbillType(SOBillType.Order.getCode());
				vo.setNmny(mny);
				// Only nmny comes from the order; the other amount columns start at zero.
				vo.setNarmny(UFDouble.ZERO_DBL);
				vo.setNestarmny(UFDouble.ZERO_DBL);
				vo.setNnoverifymny(UFDouble.ZERO_DBL);
				vo.setNsubmny(UFDouble.ZERO_DBL);
				vo.setDbilldate(view.getDbilldate());
				mnylist.put(accoutkey, vo);
			}
		}

		// 返回值
		List<AccountMnyPVO> resultlist = new ArrayList<AccountMnyPVO>();

		if (keyset.size() == 0) {
			return resultlist;
		}

		Iterator<String> it = keyset.iterator();

		while (it.hasNext()) {

			String key = it.next();

			List<AccountMnyPVO> keylist = mnylist.get(key);

			if (keylist.size() == 1) {
				resultlist.add(keylist.get(0));
			} else if (keylist.size() > 1) {
				// Rows with the same key are merged into the first row by summing nmny, e.g. lines
				// of 100 and 50 give one row of 150; the first row object itself is changed.
				AccountMnyPVO vo = keylist.get(0);

				for (int i = 1; i < keylist.size(); i++) {
					UFDouble dvalue = MathTool.add(vo.getNmny(), keylist.get(i)
							.getNmny());
					vo.setNmny(dvalue);
				}
				resultlist.add(vo);
			}
		}

		return resultlist;
	}

	/*
	 * 按授信组织分组
	 * 
	 * @param views 销售订单
	 * 
	 * @param map 销售组织与授信组织的映射
	 * 
	 * @return 列表
	 */
	private MapList<String, SoSaleOrderViewVO> groupByCcregion(
			SoSaleOrderViewVO[] views, Map<String, List<String>> map) {

		MapList<String, SoSaleOrderViewVO> cregionlist = new MapList<String, SoSaleOrderViewVO>();

		for (SoSaleOrderViewVO view : views) {
			// 获得财务组织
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

	/**
	 * 为销售订单上的开票金额赋值
	 *
	 * @param views
	 *            销售订单信息
	 * @param beforeflag
	 *            同步前后标识
	 * @return 销售订单信息
	 */
	private SoSaleOrderViewVO[] supplyInvoiceMny(SoSaleOrderViewVO[] views,
			UFBoolean beforeflag) {

		// 订单集合
		Set<String> cfids = new HashSet<String>();

		for (SoSaleOrderViewVO view : views) {
			// Only orders whose invoicing has ended need invoiced amounts; if there are none, the
			// views are returned unchanged.
			if (PubAppTool.isEqual(view.getBbinvoicendflag().toString(), "Y")) {
				cfids.add(view.getCsaleorderid());
			}
		}

		if (cfids.size() < 1) {

			return views;
		}

		// 生成in 条件
		StringBuffer sql = new StringBuffer();

		IDExQueryBuilder builder = new IDExQueryBuilder(null);

		// The restriction is an " and " clause over cfirstid, the invoice lines' source order id,
		// and IDExQueryBuilder builds the IN condition for the collected ids; beforeflag goes
		// straight to the query.
		sql.append(" and ");

		sql.append(builder.buildSQL("cfirstid",
				cfids.toArray(new String[cfids.size()])));

		// 查询开票信息

		SaleInvoiceBVO[] bvos = CalculateUtils.queryInvoiceBVO(beforeflag,
				sql.toString());

		if (bvos == null || bvos.length < 1) {
			return views;
		}

		// Each view, including one whose invoicing is still open, gets the sum of tax-inclusive
		// amounts of the invoice lines whose source line id equals its order line id, or zero;
		// e.g. invoice lines of 300 and 200 on one order line give 500.
		for (SoSaleOrderViewVO view : views) {

			UFDouble mny = UFDouble.ZERO_DBL;

			for (SaleInvoiceBVO bvo : bvos) {
				if (view.getCsaleorderbid().equals(bvo.getCfirstbid())) {
					mny = MathTool.add(mny, bvo.getNorigtaxmny());
				}
			}

			view.setInvoiceNorigtaxmny(mny);
		}
		return views;
	}
}
