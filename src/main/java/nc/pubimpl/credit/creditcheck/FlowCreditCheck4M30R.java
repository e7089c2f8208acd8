/*
 * Turns a sales order that is being revised into credit-check input and runs the flow credit check
 * for the revise action. getBillVO casts the bill and passes it to getExamVOFromVO, which copies
 * header fields onto an ExamVO, and getDimensionVOs adds one exam item per body line.
 * examOverCreditForOrderRevise finds the business type the current user can start for the 30R bill
 * type and queries the action constraints for the revise action under it. If a constraint is
 * found, it fills in any missing control value or ysf through function lookups and hands the items
 * to FlowCreditCheck.exam.
 */
package nc.pubimpl.credit.creditcheck;

import nc.bs.framework.common.InvocationInfoProxy;
import nc.bs.framework.common.NCLocator;
import nc.impl.credit.pub.ActionConstrictUtil;
import nc.itf.uap.pf.IPFConfig;
import nc.pubitf.credit.creditcheck.IFlowCreditCheck4M30R;
import nc.vo.credit.creditcheck.func.CreditCheckFuncEnum;
import nc.vo.credit.engrossmaintain.pub.action.M30EngrossAction;
import nc.vo.credit.pub.CreditDimensionVO;
import nc.vo.credit.pub.ExamItemVO;
import nc.vo.credit.pub.ExamVO;
import nc.vo.credit.util.ProcessPfUtilActionConstrictVOUtils;
import nc.vo.pub.AggregatedValueObject;
import nc.vo.pub.BusinessException;
import nc.vo.pub.lang.UFDouble;
import nc.vo.pub.pf.PfUtilActionConstrictVO;
import nc.vo.pubapp.pattern.exception.ExceptionUtils;
import nc.vo.pubapp.pattern.pub.PubAppTool;
import nc.vo.scmpub.res.billtype.SOBillType;
import nc.vo.so.m30.entity.SaleOrderBVO;
import nc.vo.so.m30.entity.SaleOrderHVO;
import nc.vo.so.m30.entity.SaleOrderVO;

public class FlowCreditCheck4M30R implements IFlowCreditCheck4M30R {

  /**
   * Any bill that is not a SaleOrderVO fails the cast with a ClassCastException.
   */
  public ExamVO getBillVO(AggregatedValueObject aggVO) {
    SaleOrderVO vo = (SaleOrderVO) aggVO;
    return getExamVOFromVO(vo);
  }

  /**
   * Makes one exam item per body line, so a three-line order gives three items. Each item carries
   * its line's norigtaxmny, settle org and product line, plus the header's customer, currency,
   * department and other dimensions.
   */
  private ExamItemVO[] getDimensionVOs(SaleOrderBVO[] items, SaleOrderHVO hvo) {
    int len = items.length;
    ExamItemVO[] examitemvos = new ExamItemVO[len];
    for (int i = 0; i < len; i++) {
      CreditDimensionVO dimensionvo = new CreditDimensionVO();
      dimensionvo.setCchanneltypeid(hvo.getCchanneltypeid());
      dimensionvo.setCcustomerid(hvo.getCcustomerid());
      dimensionvo.setCemployeeid(hvo.getCemployeeid());
      dimensionvo.setCfinanceorgid(items[i].getCsettleorgid());
      dimensionvo.setCorigcurrencyid(hvo.getCorigcurrencyid());
      dimensionvo.setCprodlineid(items[i].getCprodlineid());
      dimensionvo.setCsaledeptid(hvo.getCdeptid());
      dimensionvo.setCsaleorgid(hvo.getPk_org());
      dimensionvo.setVtrantypecode(hvo.getCtrantypeid());
      dimensionvo.setBilltype(SOBillType.Order30R.getCode());
      dimensionvo.setCinvoicecustid(hvo.getCinvoicecustid());
      ExamItemVO examitemvo = new ExamItemVO();
      examitemvo.setNmny(items[i].getNorigtaxmny());
      examitemvo.setDimensionVO(dimensionvo);
      examitemvo.setBilltype(SOBillType.Order30R.getCode());
      examitemvos[i] = examitemvo;
    }
    return examitemvos;
  }

  private ExamVO getExamVOFromVO(SaleOrderVO vo) {
    SaleOrderHVO hvo = vo.getParentVO();
    ExamVO examVO = new ExamVO();
    examVO.setCbiztypeid(hvo.getCbiztypeid());
    examVO.setOperator(hvo.getBillmaker());
    examVO.setPk_org(hvo.getPk_org());
    examVO.setCtrantypeid(hvo.getCtrantypeid());
    examVO.setVtrantypecode(hvo.getVtrantypecode());
    SaleOrderBVO[] items = vo.getChildrenVO();
    ExamItemVO[] examitemvos = getDimensionVOs(items, hvo);
    examVO.setExamitemvos(examitemvos);
    return examVO;
  }

  public UFDouble examOverCreditForOrderRevise(AggregatedValueObject aggVO) throws BusinessException {
    // This starting value is returned unchanged when no action constraint is found.
    UFDouble retValue = new UFDouble(-1000000000);
    try {
      ExamVO examVO = getBillVO(aggVO);
      ActionConstrictUtil util = new ActionConstrictUtil();
      PfUtilActionConstrictVO constrictVO = null;

      IPFConfig config =
          NCLocator.getInstance().lookup(IPFConfig.class);

      // The business type key comes from the 30R bill type and the current user's id, with the
      // other two arguments null. It is then passed as the business type to the constraint query.
      String key =
          config.retBusitypeCanStart(SOBillType.Order30R.getCode(), null, null,
              InvocationInfoProxy.getInstance().getUserId());

      PfUtilActionConstrictVO[] constrictVOs =
          util.queryActionConstrictOnly(
              SOBillType.Order30R.getCode(),
              key,
              M30EngrossAction.M30ReVise.getValue(),
              examVO.getOperator(), InvocationInfoProxy.getInstance()
                  .getGroupId());

      // Only the first constraint returned is used; an empty or null array leaves the check
      // skipped.
      if (constrictVOs != null && constrictVOs.length > 0) {
        constrictVO = constrictVOs[0];
      }


      if (null != constrictVO) {
        FlowCreditCheck checker =
            new FlowCreditCheck(false, true, true, aggVO);
        ExamItemVO[] examitemvos = examVO.getExamitemvos();
        String value = constrictVO.getValue();
        // If the function lookup returns null, value stays blank and goes to exam as it is.
        if (PubAppTool.isNull(value)) {
          // 管控值为空时，按函数重新获取
          Object constrictObj =
              ProcessPfUtilActionConstrictVOUtils.getValue(constrictVO,
                  CreditCheckFuncEnum.ExamOverCreditForOrderReviseCheck.getValue());
          if (constrictObj != null) {// 管控值
            value = constrictObj.toString();
          }
        }
        String ysf = constrictVO.getYsf();
        // ysf is compared only to null, so an empty string is passed on without the function
        // lookup, unlike value.
        if (ysf == null) {
          // ysf为空时，按函数重新获取
          ysf =
              ProcessPfUtilActionConstrictVOUtils.getYsf(constrictVO,
                  CreditCheckFuncEnum.ExamOverCreditForOrderReviseCheck.getValue());
        }
        retValue = checker.exam(examitemvos, ysf,value);
      }
    }
    catch (Exception e) {
      // Every exception from the lookups or the check goes to ExceptionUtils.marsh.
      ExceptionUtils.marsh(e);
    }
    return retValue;
  }

}
