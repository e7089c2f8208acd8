/*
 * Supports the credit over-period checks that run around a workflow action. It validates action
 * constraint VOs and the operator, reads the limit value from a constraint VO, and compares each
 * account check message's overdue days, inner overdue days or overdue amount against that limit.
 * The dealHint methods take the constraint VO from the map under "pfVO" and resolve the operator
 * and limit, falling back to ProcessPfUtilActionConstrictVOUtils when the VO holds none. They then
 * collect the messages past the limit and report them as a strict or ordinary exception. Session
 * flags read through BSContext decide whether the period follows the approval flow and whether a
 * given check is ignored.
 */
package nc.bs.credit.accountcheck.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import nc.impl.pubapp.env.BSContext;
import nc.vo.credit.accountcheck.entity.AccountCheckMessage;
import nc.vo.credit.accountcheck.func.AccountCheckTypeEnum;
import nc.vo.credit.exception.OverPeriodDayCheckException;
import nc.vo.credit.exception.OverPeriodInnerDayCheckException;
import nc.vo.credit.exception.OverPeriodMoneyCheckException;
import nc.vo.credit.exception.mp.OverPeriodDayStrictCheckException;
import nc.vo.credit.exception.mp.OverPeriodInnerDayStrictCheckException;
import nc.vo.credit.exception.mp.OverPeriodMoneyStrictCheckException;
import nc.vo.credit.limittype.enumeration.FcontrolTypeFlag;
import nc.vo.credit.pub.env.SessionVariableEnum;
import nc.vo.credit.util.ProcessPfUtilActionConstrictVOUtils;
import nc.vo.ml.NCLangRes4VoTransl;
import nc.vo.pub.lang.UFBoolean;
import nc.vo.pub.lang.UFDouble;
import nc.vo.pub.pf.PfUtilActionConstrictVO;
import nc.vo.pub.pfflow.PfOperatorTypes;
import nc.vo.pubapp.pattern.exception.ExceptionUtils;
import nc.vo.pubapp.pattern.pub.MathTool;
import nc.vo.pubapp.pattern.pub.PubAppTool;
import nc.vo.scmpub.res.BusinessCheck;

public class OverPeriodUtils {

	/**
	 * 检查后台action对象的合法性
	 * 
	 * @param constrictVOs
	 * @param method
	 * @return
	 */
	public PfUtilActionConstrictVO[] checkAfterAction(PfUtilActionConstrictVO[] constrictVOs, String method) {
		// The result has the input's length but is filled from index 0 only with kept VOs, so
		// trailing slots stay null; for example, three inputs with two kept leave index 2 null.
		PfUtilActionConstrictVO[] retConstrictVOs = new PfUtilActionConstrictVO[constrictVOs.length];
		int i = 0;
		for (PfUtilActionConstrictVO constrictVO : constrictVOs) {
			// A null entry is reported as a business error rather than skipped.
			if (constrictVO == null) {
				ExceptionUtils.wrappBusinessException(NCLangRes4VoTransl.getNCLangRes().getStrByID("4032001_0",
						"04032001-0196"));
			} else if (ProcessPfUtilActionConstrictVOUtils.checkMethon(constrictVO, method)) {
				// Only VOs that match the method reach this test; a matching VO flagged "Y" as a
				// before-action is reported as an error, and non-matching VOs are silently left
				// out.
				if ("Y".equals(constrictVO.getIsBefore())) {
					ExceptionUtils.wrappBusinessException(NCLangRes4VoTransl.getNCLangRes().getStrByID(
							"4032001_0", "04032001-0035"));

				} else {
					retConstrictVOs[i++] = constrictVO;
				}
			}
		}
		return retConstrictVOs;
	}

	/**
	 * 期间是否按审批流控制
	 * 
	 * @return
	 */
	public boolean checkFlow() {
		boolean auditFlowFuncFlag = false;
		// Any non-null session value under this key counts as flow control, whatever the value
		// itself is.
		Object o = BSContext.getInstance().getSession(SessionVariableEnum.PeriodFlowFuncFlag.getValue());
		if (null != o) {
			auditFlowFuncFlag = true;
		}
		return auditFlowFuncFlag;
	}

	/**
	 * 运算符检查
	 * 
	 * @param ysf
	 */
	public void checkOperator(String ysf) {
		// Only the LE and LT operator strings pass; a null, empty or any other operator is
		// reported with a message listing both allowed operators.
		if (PubAppTool.isNull(ysf)
				|| (!PfOperatorTypes.LE.toString().equals(ysf) && !PfOperatorTypes.LT.toString().equals(ysf))) {
			String msg = NCLangRes4VoTransl.getNCLangRes().getStrByID("4032001_0", "04032001-0034")
					+ PfOperatorTypes.LE.toString() + "," + PfOperatorTypes.LT.toString();
			ExceptionUtils.wrappBusinessException(msg);
		}
	}

	/**
	 * 超额提示
	 * 
	 * @param m
	 * @param lstMsg
	 */
	public void dealHintForDay(Map<String, Object> m, List<AccountCheckMessage> lstMsg,String mthod) {
		PfUtilActionConstrictVO cvo = (PfUtilActionConstrictVO) m.get("pfVO");
		// An empty or null message list means nothing to check, so the method returns without
		// touching the constraint.
		if (null == lstMsg || 0 == lstMsg.size()) {
			;
		} else {
			String ysf = cvo.getYsf();
			// The VO's own operator wins; the utility lookup by method is only a fallback.
			if(ysf==null){
				ysf = ProcessPfUtilActionConstrictVOUtils.getYsf(cvo, mthod);
			}
			Integer value = null;
			try {
				// The limit must parse as a whole number of days; a parse failure is wrapped
				// through ExceptionUtils.
				value = Integer.valueOf(this.getConstrictValue(cvo,mthod).toString());
			} catch (NumberFormatException e) {
				ExceptionUtils.wrappException(e);
			}
			List<AccountCheckMessage> listForThrow = new ArrayList<AccountCheckMessage>();
			for (AccountCheckMessage msg : lstMsg) {
				// With a limit of 30, LE flags only days above 30 (31 and up), while LT also flags
				// exactly 30; any other operator flags nothing.
				if (PfOperatorTypes.LE.toString().equals(ysf) && msg.getNbigday().compareTo(value) > 0) {
					listForThrow.add(msg);
				} else if (PfOperatorTypes.LT.toString().equals(ysf) && msg.getNbigday().compareTo(value) >= 0) {
					listForThrow.add(msg);
				}
			}
			if (listForThrow.size() > 0) {
				// Flagged messages are tagged with the check type before the exception is built,
				// so the exception carries tagged messages.
				for (AccountCheckMessage msg : listForThrow) {
					msg.setfCheckType(AccountCheckTypeEnum.OverPeriodDay);
				}
				// Strict or ordinary handling is chosen from the first message of the whole input
				// list, not from the flagged list.
				if(FcontrolTypeFlag.STRICTCONTROL.equalsValue(lstMsg.get(0).getFcontroltypeflag())){
					OverPeriodDayStrictCheckException ex = new OverPeriodDayStrictCheckException(listForThrow);
					ExceptionUtils.wrappException(ex);
				}else{
					OverPeriodDayCheckException ex = new OverPeriodDayCheckException(listForThrow);
					ExceptionUtils.wrappException(ex);
				}
				
			}
		}
	}

	/**
	 * 
	 * @param m
	 * @param lstMsg
	 */
	public void dealHintForInnerDay(Map<String, Object> m, List<AccountCheckMessage> lstMsg,String mthod) {
		PfUtilActionConstrictVO cvo = (PfUtilActionConstrictVO) m.get("pfVO");
		if (null == lstMsg || 0 == lstMsg.size()) {
			;
		} else {
			String ysf = cvo.getYsf();
			if(ysf==null){
				ysf = ProcessPfUtilActionConstrictVOUtils.getYsf(cvo, mthod);
			}
			Integer value = null;
			try {
				value = Integer.valueOf(this.getConstrictValue(cvo,mthod).toString());
			} catch (NumberFormatException e) {
				ExceptionUtils.wrappException(e);
			}
			List<AccountCheckMessage> listForThrow = new ArrayList<AccountCheckMessage>();
			for (AccountCheckMessage msg : lstMsg) {
				// Same rule as the day check, but applied to the inner overdue days; with limit
				// 10, LE flags 11 and LT flags 10.
				if (PfOperatorTypes.LE.toString().equals(ysf) && msg.getNinnerbigday().compareTo(value) > 0) {
					listForThrow.add(msg);
				} else if (PfOperatorTypes.LT.toString().equals(ysf) && msg.getNinnerbigday().compareTo(value) >= 0) {
					listForThrow.add(msg);
				}
			}
			if (listForThrow.size() > 0) {
				for (AccountCheckMessage msg : listForThrow) {
					msg.setfCheckType(AccountCheckTypeEnum.OverInnerPeriodDay);
				}
				if(FcontrolTypeFlag.STRICTCONTROL.equalsValue(lstMsg.get(0).getFcontroltypeflag())){
					OverPeriodInnerDayStrictCheckException ex = new OverPeriodInnerDayStrictCheckException(listForThrow);
					ExceptionUtils.wrappException(ex);
				}else{
					OverPeriodInnerDayCheckException ex = new OverPeriodInnerDayCheckException(listForThrow);
					ExceptionUtils.wrappException(ex);
				}
			}
		}
	}

	/**
	 * 
	 * @param m
	 * @param lstMsg
	 */
	public void dealHintForMoney(Map<String, Object> m, List<AccountCheckMessage> lstMsg,String mthod) {
		PfUtilActionConstrictVO cvo = (PfUtilActionConstrictVO) m.get("pfVO");
		if (null == lstMsg || 0 == lstMsg.size()) {
			;
		} else {
			String ysf = cvo.getYsf();
			if(ysf==null){
				ysf = ProcessPfUtilActionConstrictVOUtils.getYsf(cvo, mthod);
			}
			UFDouble value = null;
			try {
				// The money limit is parsed as a UFDouble, so decimal limits are allowed here
				// unlike the day checks.
				value = new UFDouble(this.getConstrictValue(cvo,mthod).toString());
			} catch (NumberFormatException e) {
				ExceptionUtils.wrappException(e);
			}
			List<AccountCheckMessage> listForThrow = new ArrayList<AccountCheckMessage>();
			for (AccountCheckMessage msg : lstMsg) {
				// MathTool.compareTo does the amount comparison; LE flags amounts strictly above
				// the limit and LT also flags an amount equal to it.
				if (PfOperatorTypes.LE.toString().equals(ysf) && MathTool.compareTo(msg.getNbigmny(), value) > 0) {
					listForThrow.add(msg);
				} else if (PfOperatorTypes.LT.toString().equals(ysf) && MathTool.compareTo(msg.getNbigmny(), value)>= 0) {
					listForThrow.add(msg);
				}
			}
			if (listForThrow.size() > 0) {
				for (AccountCheckMessage msg : listForThrow) {
					msg.setfCheckType(AccountCheckTypeEnum.OverPeriodMoney);
				}
				if(FcontrolTypeFlag.STRICTCONTROL.equalsValue(lstMsg.get(0).getFcontroltypeflag())){
					OverPeriodMoneyStrictCheckException ex = new OverPeriodMoneyStrictCheckException(listForThrow);
					ExceptionUtils.wrappException(ex);
				}else{
					OverPeriodMoneyCheckException ex = new OverPeriodMoneyCheckException(listForThrow);
					ExceptionUtils.wrappException(ex);
				}
			}
		}
	}

	/**
	 * 期间按审批流控制，过滤对应的最大值
	 * 
	 * @param lstMsg
	 * @param vCredit
	 * @return
	 */
	public Object dealOverPeriod4Flow(List<AccountCheckMessage> lstMsg, String vCredit) {
		// Returns a UFDouble for the money check and an Integer otherwise; callers must cast by
		// check type.
		if (AccountCheckTypeEnum.OverPeriodMoney.getValue().equals(vCredit)) {
			// -99999999 is the floor returned when the list is empty or every value lies below it.
			UFDouble maxValue = new UFDouble(-99999999);
			if (null == lstMsg || 0 == lstMsg.size()) {
				;
			} else {
				for (AccountCheckMessage msg : lstMsg) {
					if (MathTool.compareTo(msg.getNbigmny(),maxValue) > 0) {
						maxValue = msg.getNbigmny();
					}
				}
			}
			return maxValue;
		} else if (AccountCheckTypeEnum.OverPeriodDay.getValue().equals(vCredit)) {
			Integer maxValue = -99999999;
			if (null == lstMsg || 0 == lstMsg.size()) {
				;
			} else {
				for (AccountCheckMessage msg : lstMsg) {
					if (msg.getNbigday().compareTo(maxValue) > 0) {
						maxValue = msg.getNbigday();
					}
				}
			}
			return maxValue;
		} else {
			Integer maxValue = -99999999;
			if (null == lstMsg || 0 == lstMsg.size()) {
				;
			} else {
				for (AccountCheckMessage msg : lstMsg) {
					if (msg.getNinnerbigday().compareTo(maxValue) > 0) {
						maxValue = msg.getNinnerbigday();
					}
				}
			}
			return maxValue;
		}
	}

	/**
	 * 解析控制值
	 * 
	 * @param constrictVO
	 * @param mthod
	 * @return
	 */
	public Object getConstrictValue(PfUtilActionConstrictVO constrictVO,String mthod) {
		Object value = null;
		try {
			// The VO's stored value is preferred; the method-based lookup runs only when it is
			// null.
			value = constrictVO.getValue();
			if(value==null){
				value = ProcessPfUtilActionConstrictVOUtils.getValue(constrictVO, mthod);
			}
		} catch (NullPointerException e) {
			ExceptionUtils.wrappBusinessException(NCLangRes4VoTransl.getNCLangRes().getStrByID("4032001_0",
					"04032001-0033"));
		} catch (NumberFormatException e) {
			ExceptionUtils.wrappBusinessException(NCLangRes4VoTransl.getNCLangRes().getStrByID("4032001_0",
					"04032001-0033"));
		}
		return value;
	}

	/**
	 * 根据业务类型返回对应的值
	 * 
	 * @param vCredit
	 * @return
	 */
	public Object getRetValue(String vCredit) {
		// Gives the same floor values dealOverPeriod4Flow returns for an empty list: a UFDouble
		// for money and an Integer for the day checks.
		Object retValue = null;
		if (AccountCheckTypeEnum.OverPeriodMoney.getValue().equals(vCredit)) {
			retValue = new UFDouble(-99999999);
		} else {
			retValue = -99999999;
		}
		return retValue;
	}

	/**
	 * 是否忽略信用期检查
	 * 
	 * @param vCredit
	 * @return
	 */
	public UFBoolean isIgnorePeriodExam(String vCredit) {
		Object o = null;
		// Each check type reads its own session key; an unrecognised type leaves o null and yields
		// FALSE.
		if (AccountCheckTypeEnum.OverPeriodMoney.getValue().equals(vCredit)) {
			o = BSContext.getInstance().getSession(BusinessCheck.CreditOverPeriodMoneyCheck.getCheckCode());
		} else if (AccountCheckTypeEnum.OverPeriodDay.getValue().equals(vCredit)) {
			o = BSContext.getInstance().getSession(BusinessCheck.CreditOverPeriodDayCheck.getCheckCode());
		} else if (AccountCheckTypeEnum.OverInnerPeriodDay.getValue().equals(vCredit)) {
			o = BSContext.getInstance().getSession(BusinessCheck.CreditOverPeriodInnerDayCheck.getCheckCode());
		}
		if (null != o && o instanceof UFBoolean) {
			// A UFBoolean session flag reads like the text one: TRUE means the check is ignored.
			return ((UFBoolean) o).booleanValue() ? UFBoolean.TRUE : UFBoolean.FALSE;
		} else if (null != o && Boolean.parseBoolean(o.toString())) {
			return UFBoolean.TRUE;
		} else {
			return UFBoolean.FALSE;
		}
	}
}
