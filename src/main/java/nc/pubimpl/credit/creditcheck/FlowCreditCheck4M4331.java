/*
 * Computes credit-flow over-limit warnings for delivery bills. Each public check re-reads the bill
 * by primary key and turns its header and its sales-order-sourced rows into an ExamVO. It then
 * takes one of two paths. When the session carries the audit-flow flag, and always for the approve
 * variant, the items go to AuditFlowCreditCheck with zero amounts. Otherwise the constraint
 * configured for the insert and approve actions is looked up; if one exists, its value and
 * operator go to FlowCreditCheck with each row's getNorigtaxmny amount. Each check starts from
 * -1000000000 and returns that value when no constraint is found.
 */
package nc.pubimpl.credit.creditcheck;

import java.util.ArrayList;
import java.util.List;

import nc.impl.credit.pub.ActionConstrictUtil;
import nc.impl.pubapp.env.BSContext;
import nc.impl.pubapp.pattern.data.bill.BillQuery;
import nc.pubitf.credit.creditcheck.IFlowCreditCheck4M4331;
import nc.vo.credit.creditcheck.func.CreditCheckFuncEnum;
import nc.vo.credit.engrossmaintain.pub.action.M4331EngrossAction;
import nc.vo.credit.pub.CreditDimensionVO;
import nc.vo.credit.pub.ExamItemVO;
import nc.vo.credit.pub.ExamVO;
import nc.vo.credit.pub.env.SessionVariableEnum;
import nc.vo.credit.util.ProcessPfUtilActionConstrictVOUtils;
import nc.vo.ml.NCLangRes4VoTransl;
import nc.vo.pub.AggregatedValueObject;
import nc.vo.pub.BusinessException;
import nc.vo.pub.lang.UFDouble;
import nc.vo.pub.pf.PfUtilActionConstrictVO;
import nc.vo.pubapp.pattern.exception.ExceptionUtils;
import nc.vo.pubapp.pattern.pub.PubAppTool;
import nc.vo.scmpub.res.billtype.SOBillType;
import nc.vo.so.m4331.entity.DeliveryBVO;
import nc.vo.so.m4331.entity.DeliveryHVO;
import nc.vo.so.m4331.entity.DeliveryVO;

/**
 * 流量控制-发货单超额预警参照
 *
 *
 */
public class FlowCreditCheck4M4331 implements IFlowCreditCheck4M4331{
	/****
	 * 流量控制 -发货单超额预警
	 * @param aggVO ： 发货单VO
	 * @param ignoreControl：是否忽略控制类型
	 * @return
	 * -1000000000：计算异常
	 *
	 * @throws BusinessException
	 */
	@Override
	public UFDouble examOverCreditForSend(AggregatedValueObject aggVO,boolean ignoreControl) throws BusinessException {
		// Sentinel result, kept when no constraint is configured or when an exception is handed to
		// ExceptionUtils.marsh.
		UFDouble retValue=new UFDouble(-1000000000);
		try {
			boolean auditFlowFuncFlag=false;
			// Only the presence of the session value matters: any non-null object, whatever its
			// content, switches to the audit-flow path.
			Object auditFlowSession=BSContext.getInstance().getSession(SessionVariableEnum.AuditFlowFuncFlag.getValue());
			if(null!=auditFlowSession)
			{
				auditFlowFuncFlag=true;
			}
			// The flag has to be resolved before the bill is built because it decides the item
			// amounts: true gives every item a zero amount.
			ExamVO examVO=getBillVO(aggVO,auditFlowFuncFlag);
			if(auditFlowFuncFlag)
			{
				AuditFlowCreditCheck checker=new AuditFlowCreditCheck(false,false);
				ExamItemVO[] examitemvos= examVO.getExamitemvos();
				retValue=checker.exam(examitemvos);
			}else
			{
				// The constraint lookup covers both the insert and the approve actions of the
				// delivery bill.
				String[] actions=new String[]{
						M4331EngrossAction.M4331Insert.getValue(),M4331EngrossAction.M4331Approve.getValue()
				};
				ActionConstrictUtil util=new ActionConstrictUtil();
				// ignoreControl picks the function name, so the check-only and the controlling
				// configurations are looked up separately. The same name is reused for the value
				// and operator fallbacks below, and ignoreControl is also passed to the checker.
				String method=ignoreControl?CreditCheckFuncEnum.ExamOverCreditForSendCheck.getValue()
						:CreditCheckFuncEnum.ExamOverCreditForSend.getValue();
				PfUtilActionConstrictVO constrictVO=
						util.getConstrictVO(examVO.getVtrantypecode(), examVO.getCbiztypeid(), 
								examVO.getOperator(), examVO.getPk_org(), actions, method);
				// With no matching constraint no check runs and the sentinel is returned.
				if(null!=constrictVO)
				{
					FlowCreditCheck checker=new FlowCreditCheck(false,ignoreControl,false);
					ExamItemVO[] examitemvos= examVO.getExamitemvos();
					String value=constrictVO.getValue();
					// A null or empty value on the constraint falls back to the value stored under
					// this function name. If that is also null, value stays as it was.
					if(PubAppTool.isNull(value))
					{
						Object constrictObj=ProcessPfUtilActionConstrictVOUtils.getValue(constrictVO, method);
						if(constrictObj!=null)
						{
							value=constrictObj.toString();
						}
					}
					String ysf=constrictVO.getYsf();
					// Unlike value, the operator falls back only on null, so an empty string is
					// passed through to the checker.
					if(ysf==null){
						ysf=ProcessPfUtilActionConstrictVOUtils.getYsf(constrictVO, method);
					}
					retValue=checker.exam(examitemvos,ysf,value);
				}
			}
		} catch (Exception e) {
			ExceptionUtils.marsh(e);
		}
		return retValue;
	}

	/****
	 * 流量控制 -发货单超额预警_审批用
	 * @param aggVO ： 发货单VO
	 * @return
	 * -1000000000：计算异常
	 *
	 * @throws BusinessException
	 */
	@Override
	public UFDouble examOverCreditForSendApprove(AggregatedValueObject aggVO) throws BusinessException {
		UFDouble retValue=new UFDouble(-1000000000);
		try {
			// The audit-flow path is forced without reading the session, so item amounts are zero
			// and no action constraint is consulted.
			boolean auditFlowFuncFlag=true;
			ExamVO examVO=getBillVO(aggVO,auditFlowFuncFlag);
			AuditFlowCreditCheck checker=new AuditFlowCreditCheck(false,false);
			ExamItemVO[] examitemvos= examVO.getExamitemvos();
			retValue=checker.exam(examitemvos);
		} catch (Exception e) {
			ExceptionUtils.marsh(e);
		}
		return retValue;
	}
	/****
	 * 流量控制 -发货单超额预警
	 *
	 * @param aggVO ： 发货单VO
	 * @return
	 * -1000000000：计算异常
	 *
	 * @throws BusinessException
	 */
	@Override
	public UFDouble examOverCreditRateForSend(AggregatedValueObject aggVO) throws BusinessException{
		UFDouble retValue=new UFDouble(-1000000000);
		try {
			boolean auditFlowFuncFlag=false;
			Object auditFlowSession=BSContext.getInstance().getSession(SessionVariableEnum.AuditFlowFuncFlag.getValue());
			if(null!=auditFlowSession)
			{
				auditFlowFuncFlag=true;
			}
			ExamVO examVO=getBillVO(aggVO,auditFlowFuncFlag);
			if(auditFlowFuncFlag)
			{
				// Rate variant: the first constructor flag is true here, unlike the amount checks.
				AuditFlowCreditCheck checker=new AuditFlowCreditCheck(true,false);
				ExamItemVO[] examitemvos= examVO.getExamitemvos();
				retValue=checker.exam(examitemvos);
			}else
			{
				String[] actions=new String[]{
						M4331EngrossAction.M4331Insert.getValue(),M4331EngrossAction.M4331Approve.getValue()
				};
				ActionConstrictUtil util=new ActionConstrictUtil();
				// The function name is fixed to the rate check; there is no ignoreControl variant.
				PfUtilActionConstrictVO constrictVO=
						util.getConstrictVO(examVO.getVtrantypecode(), examVO.getCbiztypeid(),
								examVO.getOperator(), examVO.getPk_org(), actions, 
								CreditCheckFuncEnum.ExamOverCreditRateForSend.getValue());
				if(null!=constrictVO)
				{
					FlowCreditCheck checker=new FlowCreditCheck(true);
					ExamItemVO[] examitemvos= examVO.getExamitemvos();
					String value=constrictVO.getValue();
					if(PubAppTool.isNull(value))
					{
						Object constrictObj=ProcessPfUtilActionConstrictVOUtils.getValue(constrictVO, CreditCheckFuncEnum.ExamOverCreditRateForSend.getValue());
						if(constrictObj!=null)
						{
							value=constrictObj.toString();
						}
					}
					String ysf=constrictVO.getYsf();
					if(ysf==null){
						ysf=ProcessPfUtilActionConstrictVOUtils.getYsf(constrictVO, CreditCheckFuncEnum.ExamOverCreditRateForSend.getValue());
					}

					retValue=checker.exam(examitemvos,ysf,value);
				}
			}
		} catch (Exception e) {
			ExceptionUtils.marsh(e);
		}
		return retValue;
	}

	public ExamVO getBillVO(final AggregatedValueObject aggVO,boolean auditFlowFuncFlag) {
		// The cast throws ClassCastException for anything but a DeliveryVO. Only its primary key
		// is used afterwards, since the bill is re-read.
		DeliveryVO vo=(DeliveryVO)aggVO;

		return getExamVOByQuery(vo, auditFlowFuncFlag);
	}
	private ExamItemVO[] getDimensionVOs(DeliveryBVO[] items,boolean auditFlowFuncFlag)
	{
		List<ExamItemVO> list=new ArrayList<ExamItemVO>();
		int len=items.length;
		for(int i=0;i<len;i++)
		{
			// Only rows whose source type is the sales order code become exam items; other rows
			// are skipped, so the result can be shorter than items or empty. For example, three
			// rows with one sourced from an order give one item.
			if(SOBillType.Order.getCode().equals(items[i].getVsrctype()))
			{
				CreditDimensionVO dimensionvo=new CreditDimensionVO();

				dimensionvo.setCchanneltypeid(items[i].getCchanneltypeid());
				// The customer dimension is the order customer, and the transaction type below is
				// the source row's, not the delivery header's.
				dimensionvo.setCcustomerid(items[i].getCordercustid());
				dimensionvo.setCemployeeid(items[i].getCemployeeid());
				dimensionvo.setCfinanceorgid(items[i].getCsettleorgid());
				dimensionvo.setCorigcurrencyid(items[i].getCorigcurrencyid());
				dimensionvo.setCprodlineid(items[i].getCprodlineid());
				dimensionvo.setCsaledeptid(items[i].getCdeptid());
				dimensionvo.setCsaleorgid(items[i].getCsaleorgid());
				dimensionvo.setVtrantypecode(items[i].getVsrctrantype());
				dimensionvo.setCinvoicecustid(items[i].getCinvoicecustid());

				ExamItemVO examitemvo=new ExamItemVO();
				examitemvo.setDimensionVO(dimensionvo);
				// On the audit-flow path each item carries zero instead of the row amount.
				if(auditFlowFuncFlag)
				{
					examitemvo.setNmny(UFDouble.ZERO_DBL);
				}else
				{
					examitemvo.setNmny(items[i].getNorigtaxmny());
				}
				
				
				list.add(examitemvo);
			}
			

		}
		return list.toArray(new ExamItemVO[list.size()]);

	}
	 private ExamVO getExamVOByQuery(DeliveryVO vo, boolean auditFlowFuncFlag) {

	     BillQuery<DeliveryVO> query = new BillQuery<DeliveryVO>(DeliveryVO.class);
	     // The bill is re-queried by primary key, so values set only on the passed VO and not
	     // stored are not examined.
	     DeliveryVO[] retVOs = query.query(new String[] {
	             vo.getPrimaryKey()});
	     // The first match is used; an empty result leads to the business exception below.
	     DeliveryVO retVO = retVOs.length > 0 ? retVOs[0] : null;
	     if (null == retVO) {
	         ExceptionUtils.wrappBusinessException(NCLangRes4VoTransl.getNCLangRes().getStrByID("4032001_0", "04032001-0134"));
	         return null;
	     }
	     return getExamVOFromVO(retVO, auditFlowFuncFlag);
	 }

	 private ExamVO getExamVOFromVO(DeliveryVO vo, boolean auditFlowFuncFlag) {
	     DeliveryHVO hvo=vo.getParentVO();
	     ExamVO examVO=new ExamVO();
	     examVO.setCbiztypeid(hvo.getCbiztypeid());
	     // The bill maker, not the current session user, is the operator used for the constraint
	     // lookup.
	     examVO.setOperator(hvo.getBillmaker());
	     examVO.setPk_org(hvo.getPk_org());
	     examVO.setCtrantypeid(hvo.getCtrantypeid());
	     examVO.setVtrantypecode(hvo.getVtrantypecode());
	     //获取纬度信息集合
	     DeliveryBVO[] items=vo.getChildrenVO();
	    
	     ExamItemVO[] examitemvos= getDimensionVOs(items,auditFlowFuncFlag);
	     examVO.setExamitemvos(examitemvos);
	     return examVO;

	}
	@Override
	public UFDouble examOverCreditForSend(AggregatedValueObject aggVO)
			throws BusinessException {
		// Defaults ignoreControl to false, which selects the controlling function name.
		return this.examOverCreditForSend(aggVO, false);
	}
	@Override
	public UFDouble examOverCreditForSendOnlyCheck(
			AggregatedValueObject aggVO, boolean ignoreControl,
			boolean isDeliveryCheck) throws BusinessException {
		UFDouble retValue=new UFDouble(-1000000000);
		try {
			boolean auditFlowFuncFlag=false;
			Object auditFlowSession=BSContext.getInstance().getSession(SessionVariableEnum.AuditFlowFuncFlag.getValue());
			if(null!=auditFlowSession)
			{
				auditFlowFuncFlag=true;
			}
			ExamVO examVO=getBillVO(aggVO,auditFlowFuncFlag);
			if(auditFlowFuncFlag)
			{
				AuditFlowCreditCheck checker=new AuditFlowCreditCheck(false,false);
				ExamItemVO[] examitemvos= examVO.getExamitemvos();
				retValue=checker.exam(examitemvos);
			}else
			{
				String[] actions=new String[]{
						M4331EngrossAction.M4331Insert.getValue(),M4331EngrossAction.M4331Approve.getValue()
				};
				ActionConstrictUtil util=new ActionConstrictUtil();
				// The function name is fixed for the check-only variant; ignoreControl only
				// reaches the checker.
				String method=CreditCheckFuncEnum.ExamOverCreditForSendOnlyCheck.getValue();
				PfUtilActionConstrictVO constrictVO=
						util.getConstrictVO(examVO.getVtrantypecode(), examVO.getCbiztypeid(), 
								examVO.getOperator(), examVO.getPk_org(), actions, method);
				if(null!=constrictVO)
				{
					// The caller's aggVO, not the re-queried bill, is passed to the checker
					// together with the delivery-check flag.
					FlowCreditCheck checker=new FlowCreditCheck(false,ignoreControl,false, aggVO, true);//发货单校验，最后一个参数传true
					ExamItemVO[] examitemvos= examVO.getExamitemvos();
					String value=constrictVO.getValue();
					if(PubAppTool.isNull(value))
					{
						Object constrictObj=ProcessPfUtilActionConstrictVOUtils.getValue(constrictVO, method);
						if(constrictObj!=null)
						{
							value=constrictObj.toString();
						}
					}
					String ysf=constrictVO.getYsf();
					if(ysf==null){
						ysf=ProcessPfUtilActionConstrictVOUtils.getYsf(constrictVO, method);
					}
					retValue=checker.exam(examitemvos,ysf,value);
				}
			}
		} catch (Exception e) {
			ExceptionUtils.marsh(e);
		}
		return retValue;
	}

}
