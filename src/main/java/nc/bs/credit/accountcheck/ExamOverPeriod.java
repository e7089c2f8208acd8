/*
 * Builds over-period credit check messages for a batch of exam rows. Rows are first pruned by
 * their dimension totals, then the check type picks one of three paths. Each path fills the shared
 * paras request list, the customer flag map and the control-type map for each credit organization,
 * sends paras to the period payment query, and turns the returned periods into messages. Only the
 * amount check also derives sub-amounts from those results. The three fields are the state that
 * the parameter-building calls fill and the result-building calls read, so parameters must be
 * built before the query runs.
 */
package nc.bs.credit.accountcheck;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import nc.bs.credit.accountcheck.util.QueryUtils;
import nc.vo.arap.basebill.PeriodpaymentParaVO;
import nc.vo.arap.basebill.PeriodpaymentReturnVO;
import nc.vo.credit.accountcheck.ExamVO;
import nc.vo.credit.accountcheck.SubMnyVO;
import nc.vo.credit.accountcheck.entity.AccountCheckMessage;
import nc.vo.credit.accountcheck.func.AccountCheckTypeEnum;
import nc.vo.credit.limittype.entity.LimitTypeVO;
import nc.vo.ml.NCLangRes4VoTransl;
import nc.vo.pub.BusinessException;
import nc.vo.pub.lang.UFBoolean;
import nc.vo.pub.lang.UFDouble;
import nc.vo.pubapp.pattern.exception.ExceptionUtils;
import nc.vo.pubapp.pattern.pub.MapList;
import nc.vo.pubapp.pattern.pub.MathTool;
import nc.vo.pubapp.pattern.pub.PubAppTool;

/**
 * 超账期类型共用校验提取出来
 * 适用于账期金额、账期天数
 * 
 */
public class ExamOverPeriod {
	// 封装账期模型参数中多款项对象
	List<PeriodpaymentParaVO> paras = new ArrayList<PeriodpaymentParaVO>();
	// 组织间共享标准 维度管控账款(客户，是否管控账期额，管控账期天数）
	Map<String, List<UFBoolean>> cust_crdtOrgTab = new HashMap<String, List<UFBoolean>>();
	// 额度控制类型标准模型 维度管控账款
	Map<String, Integer> fCreditMap = new HashMap<String, Integer>();

	/**
	 * 获取超账期信息
	 * 
	 * @param evos
	 * @return
	 * @throws BusinessException
	 */
	public List<AccountCheckMessage> getOverPeriodInfo(ExamVO[] evos, String vCredit) throws BusinessException {
		// Rows whose product line, transaction type and channel group sums to zero or less are
		// dropped before any check runs.
		ExamVO[] newevos = filterExamVOs(evos);

		List<AccountCheckMessage> msgLst = null;
		// An empty filtered batch returns null rather than an empty list, and so does a check type
		// that matches none of the three branches below, so callers must null-check the result.
		if (newevos.length == 0) {
			return msgLst;
		}
		// vCredit must not be null, since equals is called on it; it is compared with each enum's
		// value string.
		if (vCredit.equals(AccountCheckTypeEnum.OverPeriodMoney.getValue())) {
			msgLst = getOverPeriodMoneyInfo(newevos);
		} else if (vCredit.equals(AccountCheckTypeEnum.OverPeriodDay.getValue())) {
			msgLst = getOverPeriodDay(newevos);
		} else if (vCredit.equals(AccountCheckTypeEnum.OverInnerPeriodDay.getValue())) {
			msgLst = getOverInnerPeriodDay(newevos);
		}
		return msgLst;
	}

	/**
	 * 获取非多余的信用信息（客户，产品线、交易类型）
	 * 
	 * @param evos
	 * @return
	 */
	private ExamVO[] filterExamVOs(ExamVO[] evos) {
		MapList<String, ExamVO> maplist = new MapList<String, ExamVO>();
		for (ExamVO vo : evos) {
			// The key is the plain string concatenation of the three ids, so a null id becomes the
			// text null, and rows missing the same id still share a group.
			maplist.put(vo.getCprodlineid() + vo.getCtrantypeid() + vo.getCchanneltypeid(), vo);
		}
		List<String> removekeys = new ArrayList<String>();
		for (Entry<String, List<ExamVO>> entry : maplist.entrySet()) {
			UFDouble totalmny = UFDouble.ZERO_DBL;
			for (ExamVO vo : entry.getValue()) {
				totalmny = MathTool.add(totalmny, vo.getNmny());
			}
			// A group is removed when its summed nmny is zero or negative. For example, rows of
			// 100 and -150 give -50, so both rows go; rows of 100 and -50 give 50, so both stay.
			if (MathTool.compareTo(totalmny, UFDouble.ZERO_DBL) <= 0) {
				removekeys.add(entry.getKey());
			}
		}
		for (String key : removekeys) {
			maplist.remove(key);
		}
		List<ExamVO> examvos = new ArrayList<ExamVO>();
		for (Entry<String, List<ExamVO>> entry : maplist.entrySet()) {
			examvos.addAll(entry.getValue());
		}
		return examvos.toArray(new ExamVO[examvos.size()]);
	}

	/**
	 * 获取超账期金额信息
	 * 
	 * @param evos
	 * @return
	 * @throws BusinessException
	 */
	private List<AccountCheckMessage> getOverPeriodMoneyInfo(ExamVO[] evos) throws BusinessException {
		// 获取参数
		this.getExamParas(evos);

		// 1、从账期模型返回参数中获取各个维度账款期限额度、账款天数
		QueryUtils queryUtils = new QueryUtils();
		Map<String, PeriodpaymentReturnVO[]> prVO = null;
		// The query runs only when getExamParas added at least one request; otherwise prVO stays
		// null and the method returns null.
		if (0 != paras.size()) {
			prVO = queryUtils.queryOverPeriodInfo(paras);
		}

		Map<String, UFDouble> subMoney = null;
		List<AccountCheckMessage> lstMsg = null;
		// Sub-amounts are computed only for the amount check, and the two day checks pass null
		// instead. evos[0] exists because getOverPeriodInfo returns early on an empty array.
		if (null != prVO && 0 != prVO.size()) {
			// 2、获取账期设定中本次记账额度、账款期限额度、账期天数
			subMoney = this.getSubMoney(prVO);

			// 3、判断提示多行信息
			lstMsg = this.getAccCheckMessage(prVO, subMoney, evos[0].getPk_group());
		}

		return lstMsg;
	}

	/**
	 * 获取超账期天数信息
	 * 
	 * @param evos
	 * @return
	 * @throws BusinessException
	 */
	private List<AccountCheckMessage> getOverPeriodDay(ExamVO[] evos) throws BusinessException {
		// 获取参数
		this.getExamParas(evos);

		// 1、从账期模型返回参数中获取各个维度账款期限额度、账款天数
		QueryUtils queryUtils = new QueryUtils();
		Map<String, PeriodpaymentReturnVO[]> prVO = null;
		if (0 != paras.size()) {
			prVO = queryUtils.queryOverPeriodInfo(paras);
		}

		List<AccountCheckMessage> lstMsg = null;
		// The day check skips getSubMoney, so getAccCheckMsg receives null sub-amounts and works
		// from the returned periods, fCreditMap and paras.
		if (null != prVO && 0 != prVO.size()) {

			// 2、判断提示多行信息
			lstMsg = this.getAccCheckMessage(prVO, null, evos[0].getPk_group());
		}
		return lstMsg;
	}

	/**
	 * 获取内部超账期天数信息
	 * 
	 * @param evos
	 * @return
	 * @throws BusinessException
	 */
	private List<AccountCheckMessage> getOverInnerPeriodDay(ExamVO[] evos) throws BusinessException {
		// 获取参数
		this.getExamParasForInnerPeriodDay(evos);

		// 1、从账期模型返回参数中获取各个维度账款期限额度、账款天数
		QueryUtils queryUtils = new QueryUtils();
		Map<String, PeriodpaymentReturnVO[]> prVO = null;
		if (0 != paras.size()) {
			// Same flow as getOverPeriodDay, except that paras is built through the inner-specific
			// dimension grouping and control-type lookup.
			prVO = queryUtils.queryOverPeriodInfo(paras);
		}

		List<AccountCheckMessage> lstMsg = null;
		if (null != prVO && 0 != prVO.size()) {
			// 2、判断提示多行信息
			lstMsg = this.getAccCheckMessage(prVO, null, evos[0].getPk_group());
		}
		return lstMsg;
	}

	/**
	 * 获取账期模型请求参数
	 * 
	 * @throws BusinessException
	 */
	private void getExamParas(ExamVO[] evos) throws BusinessException {
		// 1、得到信用组织分组
		Map<String, List<ExamVO>> cOrg_evos = this.getCOrgGroup(evos);

		// The organizations are the keys of the grouped rows, and their limit types are fetched in
		// one query for all of them.
		if (null != cOrg_evos) {
			// 2、得到各个信用组织下的维度级次信息
			Map<String, List<LimitTypeVO>> m_corg_vos = QueryUtils.getLimitTypeByOrg(cOrg_evos.keySet());

			// 3、请求参数分组
			for (Entry<String, List<ExamVO>> entry : cOrg_evos.entrySet()) {

				// 信用组织分组
				String cOrg = entry.getKey();

				// Exam VO级次列表
				List<ExamVO> examVOList = entry.getValue();

				// Blank organizations and empty row groups contribute no request.
				if (PubAppTool.isNull(cOrg) || null == examVOList || 0 == examVOList.size()) {
					continue;
				}

				// 从Map中获取当前信用组织下设置的维度级次信息
				List<LimitTypeVO> l_vos = m_corg_vos.get(cOrg);
				// An organization without configured limit types adds nothing to paras.
				if (null == l_vos || l_vos.size() == 0) {
					continue;
				}

				// 循环处理
				this.oneLoopByCOrg(cOrg, l_vos, examVOList);
			}
		}
	}

	/**
	 * 获取账期模型请求参数(内部)
	 * 
	 * @throws BusinessException
	 */
	private void getExamParasForInnerPeriodDay(ExamVO[] evos) throws BusinessException {
		// 1、得到信用组织分组
		Map<String, List<ExamVO>> cOrg_evos = this.getCOrgGroup(evos);

		// Mirrors getExamParas; only the per-organization step differs.
		if (null != cOrg_evos) {
			// 2、得到各个信用组织下的维度级次信息
			Map<String, List<LimitTypeVO>> m_corg_vos = QueryUtils.getLimitTypeByOrg(cOrg_evos.keySet());

			// 3、请求参数分组
			for (Entry<String, List<ExamVO>> entry : cOrg_evos.entrySet()) {

				// 信用组织分组
				String cOrg = entry.getKey();

				// Exam VO级次列表
				List<ExamVO> eLst = entry.getValue();

				if (PubAppTool.isNull(cOrg) || null == eLst || 0 == eLst.size()) {
					continue;
				}

				// 从Map中获取当前信用组织下设置的维度级次信息
				List<LimitTypeVO> l_vos = m_corg_vos.get(cOrg);
				if (null == l_vos || l_vos.size() == 0) {
					continue;
				}

				// 循环处理
				this.oneLoopByCOrgForInnerPeriodDay(cOrg, l_vos, eLst);
			}
		}
	}

	/**
	 * 信用科目按照信用组织分组
	 * 
	 * @param evos
	 * @return
	 */
	private Map<String, List<ExamVO>> getCOrgGroup(ExamVO[] evos) {
		// A null or empty input is reported through ExceptionUtils.wrappBusinessException with the
		// localized empty-request message.
		if (null == evos || 0 == evos.length) {
			ExceptionUtils.wrappBusinessException(NCLangRes4VoTransl.getNCLangRes().getStrByID("4032001_0",
					"04032001-0036"));/* @res "请求参数(信用组织和客户)为空!" */
		}

		QueryUtils queryUtils = new QueryUtils();
		// Rows pass through filterDim before they are keyed by credit organization.
		ExamVO[] dim = queryUtils.filterDim(evos);
		return queryUtils.groupByCreditOrg(dim);
	}

	/**
	 * 按照信用组织循环，通过维度分组 止间共享标准数据，设置客户
	 * 
	 * @param cOrg
	 * @param l_vos
	 * @param eLst
	 * @throws BusinessException
	 */
	private void oneLoopByCOrg(String cOrg, List<LimitTypeVO> l_vos, List<ExamVO> eLst) throws BusinessException {
		QueryUtils util = new QueryUtils();
		// 将级次信息分到各个维度，用于判断维度值相同的控制级次是否不同，需要再细分判断客户从哪个级次取客户参数
		// l_vos中存在维度不同信用控制级次关系， 取的是重复级次信息
		// 比如1、2均为维度管控账款、级次为应收往来单据上的客户，则产生提示.
		Map<String, List<LimitTypeVO>> dim_ltvo = util.groupLimitTypeByDim(l_vos, eLst);

		Map<String, List<LimitTypeVO>> cust_ltvo = null;
		// Customer groups are built, and dimension control types merged into fCreditMap, only when
		// dimension groups exist. fCreditMap keeps the entries added for earlier organizations.
		if (null != dim_ltvo && dim_ltvo.size() > 0) {
			// 逐层增加级次，获取具体客户
			cust_ltvo = util.groupLimitTypeByCust(dim_ltvo, eLst);
			// 维度的额度控制类型参数 （注意：为了抽取，多次运行方法，直接放入fCreditMap）
			util.getFaccControlType(dim_ltvo, fCreditMap);
		}

		// 止间共享标准中客户转成末级客户，设置止间共享标准参数——维度管控账款(客户，是否管控账期额，管控账期天数）
		Map<String, List<LimitTypeVO>> rootCust_ltvo = null;
		if (null != cust_ltvo && !cust_ltvo.isEmpty()) {
			// dealCustomers also receives cust_crdtOrgTab, which getSubMoney later passes on with
			// paras and the query results.
			rootCust_ltvo = util.dealCustomers(cOrg, cust_ltvo, cust_crdtOrgTab);
		}

		// Only null is checked here, so an empty root-customer map still reaches getPaymentParaVO.
		if (null != rootCust_ltvo) {
			// 设置模型请求参数
			util.getPaymentParaVO(cOrg, rootCust_ltvo, paras);
		}
	}

	/**
	 * 按照信用组织循环，通过维度分组 止间共享标准数据，设置客户(内部)
	 * 
	 * @param cOrg
	 * @param l_vos
	 * @param eLst
	 * @throws BusinessException
	 */
	private void oneLoopByCOrgForInnerPeriodDay(String cOrg, List<LimitTypeVO> l_vos, List<ExamVO> eLst)
			throws BusinessException {
		QueryUtils util = new QueryUtils();
		// 将级次信息分到各个维度，用于判断维度值相同的控制级次是否不同，需要再细分判断客户从哪个级次取客户参数
		// l_vos中存在维度不同信用控制级次关系， 取的是重复级次信息
		// 比如1、2均为维度管控账款、级次为应收往来单据上的客户，则产生提示.
		Map<String, List<LimitTypeVO>> dim_ltvo = util.groupLimitTypeByDimForInner(l_vos, eLst);

		Map<String, List<LimitTypeVO>> cust_ltvo = null;
		if (null != dim_ltvo && dim_ltvo.size() > 0) {
			// 逐层增加级次，获取具体客户
			cust_ltvo = util.groupLimitTypeByCust(dim_ltvo, eLst);
			// 维度的额度控制类型参数 （注意：为了抽取，多次运行方法，直接放入fCreditMap）
			util.getFaccControlTypeForInner(dim_ltvo, fCreditMap);
		}

		// 止间共享标准中客户转成末级客户，设置止间共享标准参数——维度管控账款(客户，是否管控账期额，管控账期天数）
		Map<String, List<LimitTypeVO>> rootCust_ltvo = null;
		if (null != cust_ltvo && !cust_ltvo.isEmpty()) {
			rootCust_ltvo = util.dealCustomers(cOrg, cust_ltvo, cust_crdtOrgTab);
		}

		if (null != rootCust_ltvo) {
			// 设置模型请求参数
			util.getPaymentParaVO(cOrg, rootCust_ltvo, paras);
		}

	}

	/**
	 * 从账期模型结果中组装金额数
	 * 
	 * @param money
	 * @return
	 */
	private Map<String, UFDouble> getSubMoney(Map<String, PeriodpaymentReturnVO[]> money) {
		QueryUtils util = new QueryUtils();
		// Combines the requests in paras with the returned periods and the customer flags; an
		// empty list yields null rather than an empty map.
		List<SubMnyVO> svoLst = util.getSubMnyVO(paras, money, cust_crdtOrgTab);
		Map<String, UFDouble> subMnys = null;
		if (!svoLst.isEmpty()) {
			subMnys = util.getSubMny(svoLst);
		}

		return subMnys;
	}

	/**
	 * 判断
	 * 
	 * @param money
	 * @param subMoney
	 * @return
	 */
	private List<AccountCheckMessage> getAccCheckMessage(Map<String, PeriodpaymentReturnVO[]> money,
			Map<String, UFDouble> subMoney, String pk_group) {
		QueryUtils util = new QueryUtils();
		// fCreditMap supplies each dimension's control type, and subMoney is null for the day
		// checks.
		List<AccountCheckMessage> lstMsg = util.getAccCheckMsg(paras, money, subMoney, fCreditMap, pk_group);
		if (null != lstMsg && !lstMsg.isEmpty()) {
			// assortList is applied only to a non-empty result; a null or empty list is returned
			// unchanged.
			lstMsg = util.assortList(lstMsg);
		}

		return lstMsg;
	}
}
