/*
 * Runs the overdue-receivable credit checks (money, day and inner-day) for a sale-out bill. Each
 * public method passes the bill and the check type to checkAction. checkAction maps the type to a
 * function name, looks up the flow constraint for the bill's save and sign actions, and validates
 * that constraint's operator. It then turns every body row into an ExamVO and hands the resulting
 * messages to the matching hint handler in OverPeriodUtils. The value returned comes from
 * OverPeriodUtils.getRetValue for the check type, not from the messages.
 */
package nc.pubimpl.credit.accountcheck;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nc.bs.credit.accountcheck.ExamOverPeriod;
import nc.bs.credit.accountcheck.util.OverPeriodUtils;
import nc.bs.credit.pub.CreditCommonUtil;
import nc.impl.credit.pub.ActionConstrictUtil;
import nc.pubitf.credit.accountcheck.IFlowAccountCheck4M4C;
import nc.vo.credit.accountcheck.ExamVO;
import nc.vo.credit.accountcheck.entity.AccountCheckMessage;
import nc.vo.credit.accountcheck.func.AccountCheckFuncEnum;
import nc.vo.credit.accountcheck.func.AccountCheckTypeEnum;
import nc.vo.credit.engrossmaintain.pub.action.M4CEngrossAction;
import nc.vo.credit.util.ProcessPfUtilActionConstrictVOUtils;
import nc.vo.ic.m4c.entity.SaleOutBodyVO;
import nc.vo.ic.m4c.entity.SaleOutHeadVO;
import nc.vo.ic.m4c.entity.SaleOutVO;
import nc.vo.pub.AggregatedValueObject;
import nc.vo.pub.BusinessException;
import nc.vo.pub.lang.UFDouble;
import nc.vo.pub.pf.PfUtilActionConstrictVO;
import nc.vo.pubapp.pattern.exception.ExceptionUtils;

public class ExamOverPeriodOut implements IFlowAccountCheck4M4C{

	@Override
	public Integer examDay4Out(AggregatedValueObject aggVO, String vCredit) throws BusinessException {
		Integer ret = null;
		try {
			ret = (Integer)checkAction(aggVO, vCredit);
		} catch (Exception e) {
			ExceptionUtils.marsh(e);
		}
		return ret;
	}
	
	@Override
	public Integer examInnerDay4Out(AggregatedValueObject aggVO,String vCredit) throws BusinessException {
		Integer ret = null;
		try {
			ret = (Integer)checkAction(aggVO, vCredit);
		} catch (Exception e) {
			ExceptionUtils.marsh(e);
		}
		return ret;
	}

	@Override
	public UFDouble examMoney4Out(AggregatedValueObject aggVO,
			String vCredit) throws BusinessException {
		UFDouble  ret = null;
		try {
			ret = (UFDouble)checkAction(aggVO, vCredit);
		} catch (Exception e) {
			ExceptionUtils.marsh(e);
		}
		return ret;
	}

	/**
	 * ret is fixed by getRetValue before any checking and is never reassigned, so the check's
	 * outcome is reported only through the dealHint calls. An unrecognised vCredit leaves method
	 * null and matches none of the hint branches.
	 */
	private Object checkAction(AggregatedValueObject aggVO, String vCredit) throws BusinessException {
		String method = getMethod(vCredit);

		OverPeriodUtils util = new OverPeriodUtils();

		Map<String,Object> m = new HashMap<String, Object>();
		Object ret = util.getRetValue(vCredit);

		//检查是否忽略逾期校验（公共方法中的判定，勿动）
		if (!util.isIgnorePeriodExam(vCredit).booleanValue()) {
			//业务vo
			SaleOutVO vo = (SaleOutVO)aggVO;
			//根据业务vo获取流程信息vo
			PfUtilActionConstrictVO cvo = null;
			if(null != vo){
				cvo = checkFlow(vo, method);
			}

			//检查运算符
			if(null != cvo){
				// An operator stored on the constraint takes precedence; only when it is null is
				// one derived from the constraint and the function name.
				String ysf = cvo.getYsf();
				if(ysf == null){
					ysf = ProcessPfUtilActionConstrictVOUtils.getYsf(cvo, method);
				}
				util.checkOperator(ysf);
			}

			//校验准备
			m.put("saleOutVO", vo);
			// exam reads the bill back under the key saleOutVO, and the whole map, with the
			// constraint under pfVO, is also passed to the hint handler.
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
	 * Looks up one constraint by the bill's transaction type code, business type, maker and org
	 * across the save and sign actions. checkAfterAction takes and returns an array, so the
	 * constraint is wrapped and element 0 is returned.
	 */
	private PfUtilActionConstrictVO checkFlow(SaleOutVO vo, String method) {

		String[] actions = {
			M4CEngrossAction.M4CSave.getValue(),
			M4CEngrossAction.M4CSign.getValue()
		};

		SaleOutHeadVO hvo = vo.getHead();
		ActionConstrictUtil constrictUtil = new ActionConstrictUtil();
		PfUtilActionConstrictVO constrictVO =
			constrictUtil.getConstrictVO(hvo.getVtrantypecode(),
					hvo.getCbiztype(),
					hvo.getBillmaker(),
					hvo.getPk_org(),
					actions, method);

		OverPeriodUtils util = new OverPeriodUtils();
		return util.checkAfterAction(new PfUtilActionConstrictVO[]{constrictVO}, method)[0];
	}

	/**
	 * Returns null rather than an empty list when the bill has no body rows, and that null is what
	 * the hint handler receives.
	 */
	private List<AccountCheckMessage> exam(Map<String, Object> m,
			String vCredit) throws BusinessException {
		SaleOutVO svo = (SaleOutVO)m.get("saleOutVO");

		//BillVO转成ExamVO数组
		ExamVO[] examVOs = getExamVO(svo);

		//校验结果
		List<AccountCheckMessage> lstMsg = null;
		if(null != examVOs && 0 != examVOs.length){
			ExamOverPeriod serivce = new ExamOverPeriod();
			lstMsg = serivce.getOverPeriodInfo(examVOs, vCredit);
		}
		return lstMsg;
	}

	/**
	 * Builds one ExamVO per body row. Customer, salesperson, finance org, department, sale org and
	 * group come from the header; channel, currency, product line, transaction type, amount and
	 * invoice customer come from the row. Example: rows of 100 and 250 give two ExamVOs sharing a
	 * customer, with nmny 100 and 250.
	 */
	private ExamVO[] getExamVO(SaleOutVO vo){
		SaleOutHeadVO hvo = vo.getHead();
		SaleOutBodyVO[] bvos = vo.getBodys();
		
		//批量查询上游渠道
		Map<String,String> chnlMap = CreditCommonUtil.getChannelBySaleOutBodyVO(bvos);
		
		int len = bvos.length;
		ExamVO[] examVOs = new ExamVO[len];

		for(int i=0; i<len; ++i){
			examVOs[i] = new ExamVO();

			examVOs[i].setCchanneltypeid(chnlMap.get(bvos[i].getCfirstbillhid()));
			examVOs[i].setCcurrency(bvos[i].getCorigcurrencyid());
			examVOs[i].setCcustomerid(hvo.getCcustomerid());
			examVOs[i].setCemployeeid(hvo.getCbizid());
			examVOs[i].setCfinanceorgid(hvo.getCfanaceorgoid());

			examVOs[i].setCprodlineid(bvos[i].getCprodlineid());
			examVOs[i].setCsaledeptid(hvo.getCdptid());
			examVOs[i].setCsaleorgid(hvo.getCsaleorgoid());
			examVOs[i].setCtrantypeid(bvos[i].getCfirsttranstype());
			examVOs[i].setPk_group(hvo.getPk_group());

			examVOs[i].setNmny(bvos[i].getNmny());
			examVOs[i].setCinvoicecustid(bvos[i].getCinvoicecustid());

		}
		return examVOs;
	}

	/**
	 * Maps the check type to the function name used for the constraint lookup and the hints; any
	 * other value gives null.
	 */
	private String getMethod(String vCredit){
		String method = null;

		if(AccountCheckTypeEnum.OverPeriodMoney.getValue().equals(vCredit)){
			method = AccountCheckFuncEnum.examMoney4Out.getValue();
		}else if(AccountCheckTypeEnum.OverPeriodDay.getValue().equals(vCredit)){
			method = AccountCheckFuncEnum.examDay4Out.getValue();
		}else if(AccountCheckTypeEnum.OverInnerPeriodDay.getValue().equals(vCredit)){
			method = AccountCheckFuncEnum.examInnerDay4Out.getValue();
		}
		return method;
	}
}
