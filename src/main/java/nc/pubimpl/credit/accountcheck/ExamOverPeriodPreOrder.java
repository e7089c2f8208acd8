/*
 * Runs the same overdue credit checks for a pre-order bill, plus an extra approval-time path. The
 * money, day and inner-day methods go through checkAction, which does nothing when the check type
 * is ignored. Otherwise it reloads the bill, finds the constraint for the insert, approve and
 * revise actions and checks its operator. It then turns every body row into an ExamVO and sends
 * the messages to the matching hint handler. examDay4OrderApprove instead runs the examination
 * directly and returns whatever dealOverPeriod4Flow makes of the messages.
 */
package nc.pubimpl.credit.accountcheck;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nc.bs.credit.accountcheck.ExamOverPeriod;
import nc.bs.credit.accountcheck.util.OverPeriodUtils;
import nc.impl.credit.pub.ActionConstrictUtil;
import nc.impl.pubapp.pattern.data.bill.BillQuery;
import nc.pubitf.credit.accountcheck.IFlowAccountCheck4M38;
import nc.vo.credit.accountcheck.ExamVO;
import nc.vo.credit.accountcheck.entity.AccountCheckMessage;
import nc.vo.credit.accountcheck.func.AccountCheckFuncEnum;
import nc.vo.credit.accountcheck.func.AccountCheckTypeEnum;
import nc.vo.credit.engrossmaintain.pub.action.M38EngrossAction;
import nc.vo.credit.util.ProcessPfUtilActionConstrictVOUtils;
import nc.vo.ml.NCLangRes4VoTransl;
import nc.vo.pub.AggregatedValueObject;
import nc.vo.pub.BusinessException;
import nc.vo.pub.lang.UFDouble;
import nc.vo.pub.pf.PfUtilActionConstrictVO;
import nc.vo.pubapp.pattern.exception.ExceptionUtils;
import nc.vo.pubapp.pattern.pub.PubAppTool;
import nc.vo.so.m38.entity.PreOrderBVO;
import nc.vo.so.m38.entity.PreOrderHVO;
import nc.vo.so.m38.entity.PreOrderVO;

public class ExamOverPeriodPreOrder implements IFlowAccountCheck4M38 {

	@Override
	public Integer examDay4Order(AggregatedValueObject aggVO, String vCredit) throws BusinessException {
		Integer ret = null;
		try {
			ret = (Integer)checkAction(aggVO, vCredit);
		} catch (Exception e) {
			ExceptionUtils.marsh(e);
		}
		return ret;
	}

	@Override
	public Integer examDay4OrderApprove(AggregatedValueObject aggVO, String vCredit) throws BusinessException {
		Integer ret = null;
		try {
			OverPeriodUtils util = new OverPeriodUtils();
			List<AccountCheckMessage> lstMsg = examFlow(aggVO, vCredit);
			ret = (Integer)util.dealOverPeriod4Flow(lstMsg, vCredit);
		} catch (Exception e) {
			ExceptionUtils.marsh(e);
		}
		return ret;
	}

	@Override
	public Integer examInnerDay4Order(AggregatedValueObject aggVO, String vCredit) throws BusinessException {
		Integer ret = null;
		try {
			ret = (Integer)checkAction(aggVO, vCredit);
		} catch (Exception e) {
			ExceptionUtils.marsh(e);
		}
		return ret;
	}

	@Override
	public UFDouble examMoney4Order(AggregatedValueObject aggVO, String vCredit) throws BusinessException {
		UFDouble  ret = null;
		try {
			ret = (UFDouble)checkAction(aggVO, vCredit);
		} catch (Exception e) {
			ExceptionUtils.marsh(e);
		}
		return ret;
	}

	/**
	 * As in the sale-out class, ret comes from getRetValue before checking and is never
	 * reassigned; the hint handlers report the outcome.
	 */
	private Object checkAction(AggregatedValueObject aggVO, String vCredit) throws BusinessException {
		String method = getMethod(vCredit);

		OverPeriodUtils util = new OverPeriodUtils();

		Map<String,Object> m = new HashMap<String, Object>();
		Object ret = util.getRetValue(vCredit);

		//检查是否忽略逾期校验（公共方法中的判定，勿动）
		if (!util.isIgnorePeriodExam(vCredit).booleanValue()) {
			//业务vo
			PreOrderVO vo = this.getBillVO(aggVO);
			//根据业务vo获取流程信息vo
			PfUtilActionConstrictVO cvo = null;
			// When the primary key is empty or no stored bill is found, getBillVO reports an error
			// through ExceptionUtils.
			if(null != vo){
				cvo = checkFlow(vo, vCredit);
			}

			//检查运算符
			if(null != cvo){
				String ysf = cvo.getYsf();
				if(ysf == null){
					ysf = ProcessPfUtilActionConstrictVOUtils.getYsf(cvo, method);
				}
				util.checkOperator(ysf);
			}

			//校验准备
			m.put("PreOrderVO", vo);
			// exam reads the bill back under the key PreOrderVO, and the full map is also passed
			// to the hint handler.
			m.put("pfVO", cvo);

			//尝试校验
			List<AccountCheckMessage> lstMsg = exam(m,vCredit);

			//根据结果处理
			if(AccountCheckTypeEnum.OverPeriodMoney.getValue().equals(vCredit)){
				util.dealHintForMoney(m, lstMsg, method);
			}else if(AccountCheckTypeEnum.OverPeriodDay.getValue().equals(vCredit)){
				util.dealHintForDay(m, lstMsg, method);
			}else if(AccountCheckTypeEnum.OverInnerPeriodDay.getValue().equals(vCredit)){
				util.dealHintForInnerDay(m, lstMsg, method);
			}
		}

		//返回结果
		return ret;
	}

	/**
	 * Unlike the sale-out lookup, the business type is passed as null, and the function name is
	 * derived here from vCredit. The single constraint is wrapped in an array for
	 * checkAfterAction, and element 0 is returned.
	 */
	private PfUtilActionConstrictVO checkFlow(PreOrderVO vo, String vCredit) {
		String method = getMethod(vCredit);

		String[] actions = {
			M38EngrossAction.M38Insert.getValue(),
			M38EngrossAction.M38Approve.getValue(),
			M38EngrossAction.M38ReVise.getValue()
		};

		PreOrderHVO hvo = vo.getParentVO();
		ActionConstrictUtil constrictUtil = new ActionConstrictUtil();
		PfUtilActionConstrictVO constrictVO =
			constrictUtil.getConstrictVO(hvo.getVtrantypecode(),
					null,
					hvo.getBillmaker(),
					hvo.getPk_org(),
					actions, method);

		OverPeriodUtils util = new OverPeriodUtils();
		return util.checkAfterAction(new PfUtilActionConstrictVO[]{constrictVO}, method)[0];
	}

	private List<AccountCheckMessage> exam(Map<String, Object> m, String vCredit) throws BusinessException {
		PreOrderVO pvo = (PreOrderVO)m.get("PreOrderVO");

		//BillVO转成ExamVO数组
		ExamVO[] examVOs = getExamVO(pvo);

		//校验结果
		List<AccountCheckMessage> lstMsg = null;
		// An empty row array skips the service and leaves lstMsg null.
		if(null != examVOs && 0 != examVOs.length){
			ExamOverPeriod serivce = new ExamOverPeriod();
			lstMsg = serivce.getOverPeriodInfo(examVOs, vCredit);
		}
		return lstMsg;
	}

	/**
	 * Unlike exam, this calls the service even for a bill with no rows, and it builds no map or
	 * constraint.
	 */
	private List<AccountCheckMessage> examFlow(AggregatedValueObject aggVO, String vCredit) throws BusinessException {

		//业务vo
		PreOrderVO vo = this.getBillVO(aggVO);

		//BillVO转成ExamVO数组
		ExamVO[] examVOs = getExamVO(vo);

		//	调用校验
		ExamOverPeriod serivce = new ExamOverPeriod();
		return serivce.getOverPeriodInfo(examVOs, vCredit);
	}

	/**
	 * Any status other than the one tested returns a copy reloaded by primary key, so checks run
	 * on stored data rather than in-memory edits. An empty key and an empty query result raise the
	 * same localized business error. Every exception in the block, those included, goes through
	 * ExceptionUtils.wrappException.
	 */
	private PreOrderVO getBillVO(AggregatedValueObject aggVO) {
		PreOrderVO vo = (PreOrderVO) aggVO;
		PreOrderVO retVO = null;
		try {
			//状态为2（新增）时直接返回，不回查数据库
			if(aggVO.getParentVO().getStatus() == 2){
				return (PreOrderVO)aggVO;
			}

			String pk_bill = vo.getPrimaryKey();
			if(!PubAppTool.isNull(pk_bill)){
				BillQuery<PreOrderVO> query = new BillQuery<PreOrderVO>(PreOrderVO.class);
				// Only the first bill returned by the query is used.
				PreOrderVO[] retVOs = query.query(new String[]{vo.getPrimaryKey()});
				if (retVOs != null && retVOs.length > 0) {
					retVO = retVOs[0];
				}
				if (retVO == null) {
					ExceptionUtils.wrappBusinessException(NCLangRes4VoTransl.getNCLangRes().getStrByID("4032001_0", "04032001-0134"));
				}
			}else{
				ExceptionUtils.wrappBusinessException(NCLangRes4VoTransl.getNCLangRes().getStrByID("4032001_0", "04032001-0134"));
			}
		} catch (Exception e) {
			ExceptionUtils.wrappException(e);
		}
		return retVO;
	}

	/**
	 * Builds one ExamVO per row, but only the finance org (the row's settle org) and the amount
	 * come from the row. Every other field, channel type and currency included, is copied from the
	 * header. Unlike the sale-out mapping, vtrantypecode is set and product line is not. Example:
	 * rows of 80 and 120 give two ExamVOs that differ only in nmny and finance org.
	 */
	private ExamVO[] getExamVO(PreOrderVO vo){
		PreOrderHVO hvo = vo.getParentVO();
		PreOrderBVO[] bvos = vo.getChildrenVO();

		int len = bvos.length;
		ExamVO[] examVOs = new ExamVO[len];

		for(int i=0; i<len; ++i){
			examVOs[i] = new ExamVO();

			examVOs[i].setCchanneltypeid(hvo.getCchanneltypeid());
			examVOs[i].setCcurrency(hvo.getCorigcurrencyid());
			examVOs[i].setCcustomerid(hvo.getCcustomerid());
			examVOs[i].setCemployeeid(hvo.getCemployeeid());
			examVOs[i].setCfinanceorgid(bvos[i].getCsettleorgid());

			examVOs[i].setCsaledeptid(hvo.getCdeptid());
			examVOs[i].setCsaleorgid(hvo.getPk_org());
			examVOs[i].setVtrantypecode(hvo.getVtrantypecode());
			examVOs[i].setCtrantypeid(hvo.getCtrantypeid());
			examVOs[i].setPk_group(hvo.getPk_group());

			examVOs[i].setNmny(bvos[i].getNmny());
			examVOs[i].setCinvoicecustid(hvo.getCinvoicecustid());

		}
		return examVOs;
	}

	/**
	 * Same mapping as the sale-out class, but to the order function names; any other check type
	 * gives null, and checkAction then runs no hint branch.
	 */
	private String getMethod(String vCredit){
		String method = null;

		if(AccountCheckTypeEnum.OverPeriodMoney.getValue().equals(vCredit)){
			method = AccountCheckFuncEnum.examMoney4Order.getValue();
		}else if(AccountCheckTypeEnum.OverPeriodDay.getValue().equals(vCredit)){
			method = AccountCheckFuncEnum.examDay4Order.getValue();
		}else if(AccountCheckTypeEnum.OverInnerPeriodDay.getValue().equals(vCredit)){
			method = AccountCheckFuncEnum.examInnerDay4Order.getValue();
		}
		return method;
	}
}
