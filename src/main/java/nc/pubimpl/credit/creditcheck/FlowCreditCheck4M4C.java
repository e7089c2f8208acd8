/*
 * Computes credit-flow over-limit warnings for sale-out bills. Each check re-reads the bill by
 * primary key. It builds one exam item per body row, taking dimensions from the header and the row
 * and giving each item a zero amount. It then looks up the constraint configured for the save and
 * sign actions. If one exists, the items and the constraint's value and operator go to
 * FlowCreditCheck; otherwise the -1000000000 sentinel is returned. Unlike the delivery checks,
 * there is no audit-flow session branch.
 */
package nc.pubimpl.credit.creditcheck;

import java.util.Map;

import nc.bs.credit.pub.CreditCommonUtil;
import nc.impl.credit.pub.ActionConstrictUtil;
import nc.impl.pubapp.pattern.data.bill.BillQuery;
import nc.pubitf.credit.creditcheck.IFlowCreditCheck4M4C;
import nc.vo.credit.creditcheck.func.CreditCheckFuncEnum;
import nc.vo.credit.engrossmaintain.pub.action.M4CEngrossAction;
import nc.vo.credit.pub.CreditDimensionVO;
import nc.vo.credit.pub.ExamItemVO;
import nc.vo.credit.pub.ExamVO;
import nc.vo.credit.util.ProcessPfUtilActionConstrictVOUtils;
import nc.vo.ic.m4c.entity.SaleOutBodyVO;
import nc.vo.ic.m4c.entity.SaleOutHeadVO;
import nc.vo.ic.m4c.entity.SaleOutVO;
import nc.vo.ml.NCLangRes4VoTransl;
import nc.vo.pub.AggregatedValueObject;
import nc.vo.pub.BusinessException;
import nc.vo.pub.lang.UFDouble;
import nc.vo.pub.pf.PfUtilActionConstrictVO;
import nc.vo.pubapp.pattern.exception.ExceptionUtils;
import nc.vo.pubapp.pattern.pub.PubAppTool;

/**
 * 流量控制-出库单超额预警参照
 *
 *
 */
public class FlowCreditCheck4M4C implements IFlowCreditCheck4M4C{

	/****
	 * 流量控制 -出库单超额预警
	 * @param aggVO ： 出库单VO
	 * @param ignoreControl：是否忽略控制类型
	 * @return
	 * -1000000000：计算异常
	 *
	 * @throws BusinessException
	 */
	@Override
	public UFDouble examOverCreditForOut(AggregatedValueObject aggVO,boolean ignoreControl) throws BusinessException {
		// Sentinel result, kept when no constraint is found or when an exception is handed to
		// ExceptionUtils.marsh.
		UFDouble retValue=new UFDouble(-1000000000);
		try {
			ExamVO examVO=getBillVO(aggVO);
			String[] actions=new String[]{
					M4CEngrossAction.M4CSave.getValue(),M4CEngrossAction.M4CSign.getValue()
			};
			ActionConstrictUtil util=new ActionConstrictUtil();
			// ignoreControl chooses which configured function is looked up, and the checker below
			// also receives it.
			String method=ignoreControl?CreditCheckFuncEnum.ExamOverCreditForOutCheck.getValue()
					:CreditCheckFuncEnum.ExamOverCreditForOut.getValue();
			PfUtilActionConstrictVO constrictVO=
					util.getConstrictVO(examVO.getVtrantypecode(), examVO.getCbiztypeid(),
							examVO.getOperator(), examVO.getPk_org(), actions,method);
			if(null!=constrictVO)
			{
				FlowCreditCheck checker=new FlowCreditCheck(false,ignoreControl,false);
				ExamItemVO[] examitemvos= examVO.getExamitemvos();
				String value=constrictVO.getValue();
				if(PubAppTool.isNull(value))
				{
					// A null or empty configured value falls back to the value stored under
					// ExamOverCreditForOut.
					Object constrictObj=ProcessPfUtilActionConstrictVOUtils.getValue(constrictVO, CreditCheckFuncEnum.ExamOverCreditForOut.getValue());
					if(constrictObj!=null)
					{
						value=constrictObj.toString();
					}
				}
				String ysf=constrictVO.getYsf();
				// The operator falls back only when null; an empty string is passed on as is.
				if(ysf==null){
					ysf=ProcessPfUtilActionConstrictVOUtils.getYsf(constrictVO, CreditCheckFuncEnum.ExamOverCreditForOut.getValue());
				}
				retValue=checker.exam(examitemvos,ysf,value);
			}
		} catch (Exception e) {
			ExceptionUtils.marsh(e);
		}
		return retValue;
	}

	/****
	 * 流量控制 -出库单超额预警
	 *
	 * @param aggVO ： 出库单VO
	 * @return
	 * -1000000000：计算异常
	 *
	 * @throws BusinessException
	 */
	@Override
	public UFDouble examOverCreditRateForOut(AggregatedValueObject aggVO) throws BusinessException{
		UFDouble retValue=new UFDouble(-1000000000);
		try {
			ExamVO examVO=getBillVO(aggVO);
			String[] actions=new String[]{
					M4CEngrossAction.M4CSave.getValue(),M4CEngrossAction.M4CSign.getValue()
			};
			ActionConstrictUtil util=new ActionConstrictUtil();
			PfUtilActionConstrictVO constrictVO=
					util.getConstrictVO(examVO.getVtrantypecode(), examVO.getCbiztypeid(),
							examVO.getOperator(), examVO.getPk_org(), actions,
							CreditCheckFuncEnum.ExamOverCreditRateForOut.getValue());
			if(null!=constrictVO)
			{
				// Rate variant: the checker is built with the single true flag.
				FlowCreditCheck checker=new FlowCreditCheck(true);
				ExamItemVO[] examitemvos= examVO.getExamitemvos();
				String value=constrictVO.getValue();
				if(PubAppTool.isNull(value))
				{	Object constrictObj=ProcessPfUtilActionConstrictVOUtils.getValue(constrictVO, CreditCheckFuncEnum.ExamOverCreditRateForOut.getValue());
					if(constrictObj!=null)
					{
						value=constrictObj.toString();
					}
				}
				String ysf=constrictVO.getYsf();
				if(ysf==null){
					ysf=ProcessPfUtilActionConstrictVOUtils.getYsf(constrictVO, CreditCheckFuncEnum.ExamOverCreditRateForOut.getValue());
				}
				retValue=checker.exam(examitemvos,ysf,value);
			}
		} catch (Exception e) {
			ExceptionUtils.marsh(e);
		}
		return retValue;
	}

	public ExamVO getBillVO(final AggregatedValueObject aggVO) {
		// Only the primary key of the cast VO is used; the bill itself is re-read.
		SaleOutVO vo=(SaleOutVO)aggVO;

		return getExamVOByQuery(vo);

	}
	private ExamItemVO[] getDimensionVOs(SaleOutHeadVO hvo,SaleOutBodyVO[] items)
	{
		//按来源单据表头取渠道类型
		Map<String,String> chnlMap=CreditCommonUtil.getChannelBySaleOutBodyVO(items);
		int len=items.length;
		// One item is made per body row with no filtering, so the array length equals the row
		// count; an empty bill gives an empty array.
		ExamItemVO[] examitemvos=new ExamItemVO[len];

		for(int i=0;i<len;i++)
		{
			CreditDimensionVO dimensionvo=new CreditDimensionVO();
			dimensionvo.setCchanneltypeid(chnlMap.get(items[i].getCfirstbillhid()));
			// Customer, employee, finance org, department and sales org come from the header, so
			// all items share them. Currency, product line, first transaction type and invoice
			// customer vary per row.
			dimensionvo.setCcustomerid(hvo.getCcustomerid());
			dimensionvo.setCemployeeid(hvo.getCbizid());
			dimensionvo.setCfinanceorgid(hvo.getCfanaceorgoid());
			dimensionvo.setCorigcurrencyid(items[i].getCorigcurrencyid());
			dimensionvo.setCprodlineid(items[i].getCprodlineid());
			dimensionvo.setCsaledeptid(hvo.getCdptid());
			dimensionvo.setCsaleorgid(hvo.getCsaleorgoid());
			dimensionvo.setVtrantypecode(items[i].getCfirsttranstype());
			dimensionvo.setCinvoicecustid(items[i].getCinvoicecustid());

			ExamItemVO examitemvo=new ExamItemVO();
			examitemvo.setDimensionVO(dimensionvo);
			// The amount is always zero for sale-out items, whatever the row values.
			examitemvo.setNmny(UFDouble.ZERO_DBL);

			examitemvos[i]=examitemvo;
		}

		return examitemvos;

	}
	 private ExamVO getExamVOByQuery(SaleOutVO vo) {
	     SaleOutVO retVO = null;
	     BillQuery<SaleOutVO> query = new BillQuery<SaleOutVO>(SaleOutVO.class);
	     SaleOutVO[] retVOs = query.query(new String[] {
	             vo.getPrimaryKey()});
	     // Guards against both a null and an empty query result; either one leads to the business
	     // exception below.
	     if(retVOs!=null&&retVOs.length>0){
	         retVO = retVOs[0];
	     }
	     if (null == retVO) {
	         ExceptionUtils.wrappBusinessException(NCLangRes4VoTransl.getNCLangRes().getStrByID("4032001_0", "04032001-0134"));
	         return null;
	     }
	     return getExamVOFromVO(retVO);
	 }


	 private ExamVO getExamVOFromVO(SaleOutVO vo) {
	     SaleOutHeadVO hvo=vo.getHead();
	     ExamVO examVO=new ExamVO();
	     examVO.setCbiztypeid(hvo.getCbiztype());
	     // The bill maker is the operator used for the constraint lookup.
	     examVO.setOperator(hvo.getBillmaker());
	     examVO.setPk_org(hvo.getPk_org());
	     examVO.setCtrantypeid(hvo.getCtrantypeid());
	     examVO.setVtrantypecode(hvo.getVtrantypecode());
	     //获取纬度信息集合
	     SaleOutBodyVO[] items=vo.getBodys();

	     ExamItemVO[] examitemvos= getDimensionVOs(hvo,items);
	     examVO.setExamitemvos(examitemvos);
	     return examVO;

	}
	@Override
	public UFDouble examOverCreditForOut(AggregatedValueObject aggVO)
			throws BusinessException {
		// Defaults ignoreControl to false, which selects the controlling function name.
		return this.examOverCreditForOut(aggVO, false);
	}


}
