/*
 * Looks up credit-control settings for root customers under a credit organization, and uses them
 * to choose customers and regroup limit types. getCOrgTabByRootCust fills the flag map that
 * getAccLimitControl reads. groupLimitTypeByRootCust merges limit types under root customers taken
 * from a given list.
 */
package nc.bs.credit.accountcheck.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import nc.itf.scmpub.reference.uap.bd.customer.CustomerPubService;
import nc.vo.bd.cust.creditctl.CustCreditCtlVO;
import nc.vo.credit.limittype.entity.LimitTypeVO;
import nc.vo.pub.BusinessException;
import nc.vo.pub.lang.UFBoolean;

public class CustomerUtil {

	/**
	 * 
	 * 根据客户获取指定信用组织设置的止间共享标准对象
	 * 
	 * @param rootCusts
	 * @param cOrg
	 * @return key:客户 value: 维度管控账款、账款期限额度、账款天数
	 * @throws BusinessException
	 */
	public Map<String, List<UFBoolean>> getCOrgTabByRootCust(String[] rootCusts, String cOrg,
			Map<String, List<UFBoolean>> cust_crdtOrgTab) throws BusinessException {
		CustCreditCtlVO[] vos = CustomerPubService.getCustCreditCtlVO(rootCusts, cOrg, new String[] { "pk_customer",
				"acclimitcontrol", "freeofacclmtcheck", "creditcontrol" });
		if (null != vos) {
			for (CustCreditCtlVO vo : vos) {
				if (vo != null) {
					// The flag order is fixed: index 0 is freeofacclmtcheck, 1 is acclimitcontrol
					// and 2 is creditcontrol. getAccLimitControl reads index 0.
					List<UFBoolean> flagLst = new ArrayList<UFBoolean>();
					flagLst.add(vo.getFreeofacclmtcheck());
					flagLst.add(vo.getAcclimitcontrol());
					flagLst.add(vo.getCreditcontrol());
					// The caller's map is filled in place and returned. A later row for the same
					// customer replaces an earlier one, and a null result from the service leaves
					// the map unchanged.
					cust_crdtOrgTab.put(vo.getPk_customer(), flagLst);
				}
			}
		}

		return cust_crdtOrgTab;
	}

	/**
	 * 根据止间共享标准对象筛选维度管控账款的客户
	 * 
	 * @param cust_crdtOrgTab
	 * @param rootCusts
	 * @return
	 */
	public List<String> getAccLimitControl(Map<String, List<UFBoolean>> cust_crdtOrgTab, String[] rootCusts) {
		List<String> custLst = new ArrayList<String>();

		if (null != cust_crdtOrgTab && null != rootCusts) {
			for (String rootCust : rootCusts) {
				List<UFBoolean> flagLst = cust_crdtOrgTab.get(rootCust);
				// A root customer is kept when it has flags and its index-0 flag is null or false;
				// customers without an entry are dropped. For example, [true, …] is dropped and
				// [null, …] is kept.
				if (null != flagLst && (null == flagLst.get(0) || !flagLst.get(0).booleanValue())) {
					custLst.add(rootCust);
				}
			}
		}
		return custLst;
	}

	/**
	 * 根据末级客户和 信用控制级次信息关系 的Map 和 维度管控账款的末级客户，筛选当前信用控制信息(维度、级次)
	 * 
	 * @param cust_ltvo
	 * @param rootCustMap
	 * @param rootCustLst
	 * @return
	 */
	public Map<String, List<LimitTypeVO>> groupLimitTypeByRootCust(Map<String, List<LimitTypeVO>> cust_ltvo,
			List<String> rootCustLst, Map<String, String> rootCustMap) {
		Map<String, List<LimitTypeVO>> ret = new HashMap<String, List<LimitTypeVO>>();

		List<LimitTypeVO> ltvoLst = null;
		for (Entry<String, List<LimitTypeVO>> entry : cust_ltvo.entrySet()) {
			String cust = entry.getKey();
			List<LimitTypeVO> ltvo = entry.getValue();
			String rootCust = rootCustMap.get(cust);

			// 判断映射内的信用控制信息，客户是否是维度管控账款的客户,
			if (null != rootCust && rootCustLst.contains(rootCust)) {
				if (null != ret.get(rootCust)) {
					ltvoLst = ret.get(rootCust);
				} else {
					ltvoLst = new ArrayList<LimitTypeVO>();
				}
				// 将信用控制信息(维度、级次)组装成集合
				for (LimitTypeVO vo : ltvo) {
					// Limit types from every customer that shares a root are appended to one list.
					// For example, A→R with [x] and B→R with [y,z] give R [x,y,z], in the map's
					// iteration order.
					ltvoLst.add(vo);
				}

				ret.remove(rootCust);
				ret.put(rootCust, ltvoLst);
			}
		}

		return ret;
	}

	public Map<String, List<String>> getChildCustsByRootCust(String[] rootCusts, String cOrg) throws BusinessException {
		return CustomerPubService.queryChildCustomerByPeriodType(rootCusts, cOrg);
	}

}
