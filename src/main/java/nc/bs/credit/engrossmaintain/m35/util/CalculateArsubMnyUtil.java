/*
 * Turns receivable body IDs into AccountMnyPVO rows that hold the open receivable amount per
 * credit org, limit type and customer. It loads the views, maps their settle orgs to credit orgs,
 * and groups the views under every matching credit org. For each credit org it keeps views whose
 * order or invoice customer is assigned to that org, looks up limit types by product line,
 * transaction type and channel, and computes one amount per view and limit type. Rows with the
 * same account key are then summed. The three list fields are shared state: filterCustom refills
 * them for each credit org and getMny reads them, so one instance must not run two calculations at
 * the same time.
 */
package nc.bs.credit.engrossmaintain.m35.util;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import nc.bs.credit.engrossmaintain.util.MatchCcregion;
import nc.bs.credit.pub.CreditCommonUtil;
import nc.bs.framework.common.NCLocator;
import nc.impl.pubapp.env.BSContext;
import nc.pubitf.credit.limittype.ILimitTypePubManage;
import nc.vo.credit.engrossmaintain.entity.AccountMnyPVO;
import nc.vo.credit.limittype.entity.LimitTypeVO;
import nc.vo.credit.limittype.enumeration.FcreditcustomerFlag;
import nc.vo.credit.limittype.pub.MatchLimitTypePara;
import nc.vo.pub.lang.UFDouble;
import nc.vo.pubapp.pattern.exception.ExceptionUtils;
import nc.vo.pubapp.pattern.pub.MapList;
import nc.vo.pubapp.pattern.pub.MathTool;
import nc.vo.pubapp.scale.ScaleUtils;
import nc.vo.scmpub.res.billtype.SOBillType;
import nc.vo.so.m35.entity.ArsubBVO;
import nc.vo.so.m35.entity.ArsubHVO;
import nc.vo.so.m35.entity.ArsubViewVO;

/**
 * 业务描述: 计算销售应收单授信额度金额
 */
public class CalculateArsubMnyUtil {
	/**
	 * filterCustom refills these three lists for each credit org and getMny reads them.
	 */
	List<ArsubViewVO> customerList = new ArrayList<ArsubViewVO>();// 下单客户与授信客户匹配
	List<ArsubViewVO> invoiceList = new ArrayList<ArsubViewVO>();// 开票客户与授信客户匹配
	List<ArsubViewVO> customerAndInvoiceList = new ArrayList<ArsubViewVO>();// 下单客户与开票客户均与授信客户匹配
	
	public AccountMnyPVO[] getArsubMny(String[] ids) {
		ArsubBillQuery arsub = new ArsubBillQuery();
		ArsubViewVO[] views = arsub.getArsubViewByBodyIDs(ids);
		if (null == views || views.length == 0) {
		    // 查不到应收单，直接返回
			return new AccountMnyPVO[0];
		}

		String[] csettleorgs = arsub.getCsettleOrg(views);
		// The returned map goes from settle org to its credit orgs. If no settle org has a credit
		// org, there is nothing to compute.
		Map<String, List<String>> ccregionlist = CreditCommonUtil.getCreditOrg(csettleorgs);
		if (ccregionlist.size() == 0) {
			return new AccountMnyPVO[0];
		}

		// 按信用组织对应收单视图分组
		MapList<String, ArsubViewVO> maplist = this.groupByCcregion(views, ccregionlist);
		return this.getNsubmny(maplist);
	}

	/**
	 * Returns the open amount of one body row for one limit type, or zero when the limit type does
	 * not use receivables.
	 */
	private UFDouble calculate(ArsubViewVO view, LimitTypeVO vo) {
		// 是否使用应收单，不使用时金额为0
		if (!vo.getHead().getBsubflag().booleanValue()) {
			return UFDouble.ZERO_DBL;
		}

		// The amount is norigarsubmny minus invoiced, red, order-offset, gathered and large-cash
		// amounts. For example, 1000 - 300 - 0 - 200 - 100 - 0 = 400, which is then rounded to the
		// currency on the head.
		UFDouble value = MathTool.sub(view.getItem().getNorigarsubmny(), view.getItem().getNoriginvoicemny());
		value = MathTool.sub(value, view.getItem().getNredarsubmny());
		value = MathTool.sub(value, view.getItem().getNordersubmny());
		value = MathTool.sub(value, view.getItem().getNgatheringmny());
		value = MathTool.sub(value, view.getItem().getNlrgcashmny());
		return ScaleUtils.getScaleUtilAtBS().adjustMnyScale(value, view.getHead().getCorigcurrencyid());
	}

	/**
	 * Returns the views of one credit org whose order or invoice customer is assigned to it. As a
	 * side effect it sorts those views into the three list fields.
	 */
	private List<ArsubViewVO> filterCustom(List<ArsubViewVO> list, String creditorg) {
		// 按本信用组织重新分类
		customerList.clear();
		invoiceList.clear();
		customerAndInvoiceList.clear();
		// The order customer is always added, even when null, but a null invoice customer is
		// skipped. So keylist is empty only when list is empty.
		Set<String> keylist = new HashSet<String>();
		List<ArsubViewVO> resultlist = new ArrayList<ArsubViewVO>();
		for (int i = 0; i < list.size(); i++) {
			String key = list.get(i).getHead().getCordercustid();// 下单客户
			String invoicekey = list.get(i).getHead().getCinvoicecustid();// 开票客户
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
		// matchlist holds those of the candidate customers that are assigned to creditorg.
		List<String> matchlist = match.queryCustAssignCreditOrg(pk, creditorg);
		if (matchlist.size() == 0) {
			return resultlist;
		}

		for (int i = 0; i < list.size(); i++) {
			String key = list.get(i).getHead().getCordercustid();// 下单客户
			String invoicekey = list.get(i).getHead().getCinvoicecustid();// 开票客户
			if (matchlist.contains(key) || matchlist.contains(invoicekey)) {
				// 下单客户开票客户只要有一个都能找到适合的授信额度
				resultlist.add(list.get(i));
			}
			
			// Each kept view lands in exactly one list: customerAndInvoiceList when both customers
			// match, customerList when only the order customer matches, and invoiceList when only
			// the invoice customer matches. Views with neither are dropped.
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

	// 授信类型匹配条件
	private MatchLimitTypePara[] getLimitTypePara(List<ArsubViewVO> list) {
		int length = list.size();
		Set<String> keyset = new HashSet<String>();
		List<MatchLimitTypePara> paralist = new ArrayList<MatchLimitTypePara>();
		for (int i = 0; i < length; i++) {
			ArsubViewVO view = list.get(i);
			ArsubHVO head = view.getHead();
			ArsubBVO item = view.getItem();
			// The key joins product line, transaction type and channel with no separator, so a
			// null part becomes the text "null". getMny rebuilds the same string to look up the
			// returned map. One match parameter is made per distinct key.
			String key = item.getCprodlineid() + item.getCordertrantypeid() + head.getCchanneltypeid();
			if (!keyset.contains(key)) {
				keyset.add(key);
				MatchLimitTypePara para = new MatchLimitTypePara(item.getCprodlineid(), item.getCordertrantypeid(), head.getCchanneltypeid());
				paralist.add(para);
			}
		}
		
		if (paralist.size() == 0) {
			return new MatchLimitTypePara[0];
		}
		
		return paralist.toArray(new MatchLimitTypePara[paralist.size()]);
	}

	// 获取要匹配的授信类型
	private Map<String, List<LimitTypeVO>> getMatchLimitType(String creditorg, List<ArsubViewVO> list) {
		// 获取授信类型匹配条件
		MatchLimitTypePara[] paras = this.getLimitTypePara(list);
		// 获取授信类型
		ILimitTypePubManage manage = NCLocator.getInstance().lookup(ILimitTypePubManage.class);
		Map<String, List<LimitTypeVO>> maplist = null;
		try {
			// A failure is wrapped through ExceptionUtils, and maplist stays null if that call
			// returns.
			maplist = manage.getMatchLimitType(creditorg, paras);
		} catch (Exception e) {
			ExceptionUtils.wrappException(e);
		}

		return maplist;
	}

	/**
	 * Builds one AccountMnyPVO for each kept view and matching limit type with a non-zero amount.
	 * Rows sharing an account key are then collapsed into one whose nsubmny is the sum.
	 */
	private List<AccountMnyPVO> getMny(Map<String, List<LimitTypeVO>> maplist, List<ArsubViewVO> list, String creditorg) {
		Set<String> keyset = new HashSet<String>();
		MapList<String, AccountMnyPVO> mnylist = new MapList<String, AccountMnyPVO>();
		for (int i = 0; i < list.size(); i++) {
			ArsubViewVO view = list.get(i);
			ArsubHVO head = view.getHead();
			ArsubBVO item = view.getItem();
			// customertype uses 0 for an order-customer match, 1 for an invoice-customer match and
			// 2 for both. It relies on the lists that filterCustom just filled for this credit
			// org.
			Integer customertype = 0;
			if (customerAndInvoiceList.size() > 0 && customerAndInvoiceList.contains(view)) {
				customertype = 2;// 下单客户与开票客户均与授信客户匹配
			} else if (customerList.size() > 0 && customerList.contains(view)) {
				customertype = 0;// 下单客户与授信客户匹配
			} else if (invoiceList.size() > 0 && invoiceList.contains(view)) {
				customertype = 1;// 开票客户与授信客户匹配
			}
			String key = item.getCprodlineid() + item.getCordertrantypeid() + head.getCchanneltypeid();
			List<LimitTypeVO> headlist = maplist.get(key);
			if (headlist == null || headlist.size() == 0) {
				continue;
			}
			for (int j = 0; j < headlist.size(); j++) {
				UFDouble mny = this.calculate(view, headlist.get(j));
				// Zero amounts are skipped, including every row of a limit type whose bsubflag is
				// off.
				if (MathTool.equals(mny, UFDouble.ZERO_DBL)) {
					continue;
				}
				String limittypeid = headlist.get(j).getHead().getClimittypeid();
				Integer ctm = headlist.get(j).getHead().getCreditcustomer();// 信用客户
				// A limit type with no credit customer is treated as 0.
				Integer creditcustomer = ctm == null ? 0 : ctm.intValue();
				String customerid = head.getCordercustid();
				// With a single-side match, a limit type is used only if its creditcustomer number
				// equals customertype. For example, an invoice-only view (1) skips limit types
				// with creditcustomer 0.
				if (customertype.intValue() == 0) {
					// 下单客户与授信客户匹配
					if (!creditcustomer.equals(customertype)) {
						// 授信客户不是下单客户，跳过该授信类型
						continue;
					}
				} else if (customertype.intValue() == 1) {
					// 开票客户与授信客户匹配
					if (!creditcustomer.equals(customertype)) {
						// 授信客户不是开票客户，跳过该授信类型
						continue;
					}
					customerid = head.getCinvoicecustid();
				} else {
					// 都匹配，按授信客户取对应的客户
					if (creditcustomer.intValue() == FcreditcustomerFlag.INVOICECUSTOMER.toIntValue()) {
						customerid = head.getCinvoicecustid();
					} else if (creditcustomer.intValue() == FcreditcustomerFlag.ORDERCUSTOMER.toIntValue()) {
						customerid = head.getCordercustid();
					} 
				}
				
				// The key covers the credit org, limit type, dimensions, pk_org, customer,
				// currency and bill ID. So body rows of one bill that share these values merge
				// into one row.
				String accoutkey = creditorg + limittypeid + item.getCprodlineid() + item.getCordertrantypeid() + head.getCchanneltypeid()
						+ head.getPk_org() + head.getCdeptid() + head.getCemployeeid() + customerid
						+ head.getCorigcurrencyid() + head.getCarsubid();
				if (!keyset.contains(accoutkey)) {
					keyset.add(accoutkey);
				}
				
				AccountMnyPVO vo = new AccountMnyPVO();
				vo.setPk_org(creditorg);
				vo.setClimittypeid(limittypeid);
				vo.setCprodlineid(item.getCprodlineid());
				vo.setVtrantypecode(item.getCordertrantypeid());
				vo.setCchanneltypeid(head.getCchanneltypeid());
				vo.setCsaleorgid(head.getCsaleorgid());
				vo.setCdeptid(head.getCdeptid());
				vo.setCemployeeid(head.getCemployeeid());
				vo.setCcustomerid(customerid);
				vo.setCorigcurrencyid(head.getCorigcurrencyid());
				vo.setPk_group(BSContext.getInstance().getGroupID());// 集团
				vo.setCbillid(head.getCarsubid());// 应收单ID
				vo.setVbillType(SOBillType.Arsub.getCode());// 单据类型
				vo.setNmny(UFDouble.ZERO_DBL);
				vo.setNarmny(UFDouble.ZERO_DBL);
				vo.setNestarmny(UFDouble.ZERO_DBL);
				vo.setNnoverifymny(UFDouble.ZERO_DBL);
				vo.setNsubmny(mny);
				vo.setDbilldate(head.getDbilldate());// 单据日期
				
				mnylist.put(accoutkey, vo);
			}
		}

		List<AccountMnyPVO> resultlist = new ArrayList<AccountMnyPVO>();
		if (keyset.size() == 0) {
			return resultlist;
		}

		// Each key's first VO absorbs the others. For example, body rows of 400 and 150 under one
		// key give a single row of 550. The output order follows the HashSet and is not fixed.
		Iterator<String> it = keyset.iterator();
		while (it.hasNext()) {
			String key = it.next();
			List<AccountMnyPVO> keylist = mnylist.get(key);
			if (keylist.size() == 1) {
				resultlist.add(keylist.get(0));
			} else if (keylist.size() > 1) {
				AccountMnyPVO vo = keylist.get(0);// 取第一个
				for (int i = 1; i < keylist.size(); i++) {
					UFDouble dvalue = MathTool.add(vo.getNsubmny(), keylist.get(i).getNsubmny());
					vo.setNsubmny(dvalue);
				}
				resultlist.add(vo);
			}
		}

		return resultlist;
	}

	/**
	 * Runs filter, limit-type match and amount calculation for each credit org, skipping an org as
	 * soon as any stage is empty, and concatenates the rows of all orgs.
	 */
	private AccountMnyPVO[] getNsubmny(MapList<String, ArsubViewVO> maplist) {
		Map<String, List<ArsubViewVO>> arsubmap = maplist.toMap();
		List<AccountMnyPVO> resultlist = new ArrayList<AccountMnyPVO>();
		for (Map.Entry<String, List<ArsubViewVO>> entry : arsubmap.entrySet()) {
			String key = entry.getKey();
			List<ArsubViewVO> list = entry.getValue();
			// filterCustom must run before getMny for the same org because it refills the shared
			// customer lists.
			list = this.filterCustom(list, key);
			if (list.size() == 0) {
				continue;
			}
			
			Map<String, List<LimitTypeVO>> limittypelist = this.getMatchLimitType(key, list);
			if (limittypelist.size() == 0) {
				continue;
			}
			
			List<AccountMnyPVO> valuelist = this.getMny(limittypelist, list, key);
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
		
	}

	/**
	 * 按信用组织对应收单进行分组
	 * 
	 * @param views
	 * @param map
	 * @return
	 */
	private MapList<String, ArsubViewVO> groupByCcregion(ArsubViewVO[] views, Map<String, List<String>> map) {
		MapList<String, ArsubViewVO> cregionlist = new MapList<String, ArsubViewVO>();
		for (ArsubViewVO view : views) {
			String saleorg = view.getHead().getPk_org();
			// Views whose pk_org has no credit org are dropped. A view with several credit orgs is
			// put under each of them and is costed once per credit org.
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
