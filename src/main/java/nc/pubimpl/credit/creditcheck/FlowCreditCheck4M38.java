/*
 * Runs credit checks for pre-orders (PreOrderVO) in three forms: an amount check with an optional
 * ignore-control mode, an approval check, and a rate check. getBillVO does not use the passed VO's
 * contents. It reloads the bill by primary key and builds an ExamVO with one exam item per body
 * line. While the session holds the AuditFlowFuncFlag variable, the amount and rate checks go
 * straight to AuditFlowCreditCheck. Otherwise they look up an action constraint over the insert,
 * approve and revise actions and run FlowCreditCheck with the constraint's control value and ysf.
 * Only the amount check falls back to a pre-order constraint lookup by group.
 */
package nc.pubimpl.credit.creditcheck;

import nc.impl.credit.pub.ActionConstrictUtil;
import nc.impl.pubapp.env.BSContext;
import nc.impl.pubapp.pattern.data.bill.BillQuery;
import nc.pubitf.credit.creditcheck.IFlowCreditCheck4M38;
import nc.vo.credit.creditcheck.func.CreditCheckFuncEnum;
import nc.vo.credit.engrossmaintain.pub.action.M38EngrossAction;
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
import nc.vo.so.m38.entity.PreOrderBVO;
import nc.vo.so.m38.entity.PreOrderHVO;
import nc.vo.so.m38.entity.PreOrderVO;

public class FlowCreditCheck4M38 implements IFlowCreditCheck4M38 {

  public UFDouble examOverCreditForOrder(AggregatedValueObject aggVO) throws BusinessException {
    // Same as the two-argument form with ignoreControl false.
    return examOverCreditForOrder(aggVO, false);
  }

  /**
   * ignoreControl picks which function name getConstrictVO matches and is also passed to
   * FlowCreditCheck. The fallback value and ysf lookups always use ExamOverCreditForPreOrder,
   * whatever ignoreControl is.
   */
  public UFDouble examOverCreditForOrder(AggregatedValueObject aggVO, boolean ignoreControl)
      throws BusinessException {
    // Returned unchanged when neither constraint lookup finds anything.
    UFDouble retValue = new UFDouble(-1000000000);
    try {
      ExamVO examVO = getBillVO(aggVO);
      boolean auditFlowFuncFlag = false;
      Object auditFlowFlagValue =
          BSContext.getInstance().getSession(SessionVariableEnum.AuditFlowFuncFlag.getValue());
      // Any non-null session value switches on the audit-flow path; the value's content is not
      // read.
      if (null != auditFlowFlagValue) {
        auditFlowFuncFlag = true;
      }
      if (auditFlowFuncFlag) {
        AuditFlowCreditCheck checker =
            new AuditFlowCreditCheck(false, true);
        ExamItemVO[] examitemvos = examVO.getExamitemvos();
        retValue = checker.exam(examitemvos);
      }
      else {

        // The constraint search covers all three actions at once, not only the one being
        // performed.
        String[] actions =
            {
              M38EngrossAction.M38Insert.getValue(), M38EngrossAction.M38Approve.getValue(),
              M38EngrossAction.M38ReVise.getValue()
            };
        ActionConstrictUtil util = new ActionConstrictUtil();
        String method =
            ignoreControl ? CreditCheckFuncEnum.ExamOverCreditForPreOrderCheck.getValue()
                : CreditCheckFuncEnum.ExamOverCreditForPreOrder.getValue();
        PfUtilActionConstrictVO constrictVO =
            util.getConstrictVO(examVO.getVtrantypecode(), examVO.getCbiztypeid(),
                examVO.getOperator(), examVO.getPk_org(), actions, method);
        if (null != constrictVO) {
          FlowCreditCheck checker =
              new FlowCreditCheck(false, ignoreControl, true, aggVO);
          ExamItemVO[] examitemvos = examVO.getExamitemvos();
          String value = constrictVO.getValue();
          // When the constraint has no control value, it is asked for one through the function; a
          // null result leaves value blank.
          if (PubAppTool.isNull(value)) {
            // 管控值为空时，按函数重新获取
            Object constrictObj =
                ProcessPfUtilActionConstrictVOUtils.getValue(constrictVO,
                    CreditCheckFuncEnum.ExamOverCreditForPreOrder.getValue());
            if (constrictObj != null) {// 管控值
              value = constrictObj.toString();
            }
          }
          String ysf = constrictVO.getYsf();
          // Only a null ysf triggers the lookup; an empty string is used as it is.
          if (ysf == null) {
            // ysf为空时，按函数重新获取
            ysf =
                ProcessPfUtilActionConstrictVOUtils.getYsf(constrictVO,
                    CreditCheckFuncEnum.ExamOverCreditForPreOrder.getValue());
          }
          retValue = checker.exam(examitemvos, ysf, value);
        }
        else {
          // 无管控的时候，按预订单查询动作约束
          PfUtilActionConstrictVO preOrderConstrictVO =
              util.getConstrictVOForPreOrder(examVO.getVtrantypecode(), examVO.getCbiztypeid(),
                  actions, examVO.getOperator(), BSContext.getInstance().getGroupID());
          // The checker is built before the null test and is used only when a pre-order constraint
          // exists.
          FlowCreditCheck checker =
              new FlowCreditCheck(false, ignoreControl, true, aggVO);
          ExamItemVO[] examitemvos = examVO.getExamitemvos();
          if (null != preOrderConstrictVO) {
            String value = preOrderConstrictVO.getValue();
            if (PubAppTool.isNull(value)) {
              // 管控值为空时，按函数重新获取
              Object constrictObj =
                  ProcessPfUtilActionConstrictVOUtils.getValue(preOrderConstrictVO,
                      CreditCheckFuncEnum.ExamOverCreditForPreOrder.getValue());
              if (constrictObj != null) {// 管控值
                value = constrictObj.toString();
              }
            }
            String ysf = preOrderConstrictVO.getYsf();
            if (ysf == null) {
              // ysf为空时，按函数重新获取
              ysf =
                  ProcessPfUtilActionConstrictVOUtils.getYsf(preOrderConstrictVO,
                      CreditCheckFuncEnum.ExamOverCreditForPreOrder.getValue());
            }
            retValue = checker.exam(examitemvos, ysf, value);
          }
        }
      }
    }
    catch (Exception e) {
      ExceptionUtils.marsh(e);
    }
    return retValue;
  }

  /**
   * 审核流程中的信用检查
   * 
   * @param aggVO
   * @return
   * @throws BusinessException
   */
  public UFDouble examOverCreditForOrderApprove(AggregatedValueObject aggVO) throws BusinessException {
    UFDouble retValue = new UFDouble(-1000000000);
    try {
      ExamVO examVO = getBillVO(aggVO);
      // Unlike the other two checks, this one does not read the session flag or look up any
      // constraint. It always uses AuditFlowCreditCheck.
      AuditFlowCreditCheck checker =
          new AuditFlowCreditCheck(false, true);
      ExamItemVO[] examitemvos = examVO.getExamitemvos();
      retValue = checker.exam(examitemvos);
    }
    catch (Exception e) {
      ExceptionUtils.marsh(e);
    }
    return retValue;
  }

  /**
   * Rate version of the amount check. On the audit-flow path it passes true as the first
   * AuditFlowCreditCheck argument where the amount check passes false.
   */
  public UFDouble examOverCreditRateForOrder(AggregatedValueObject aggVO) throws BusinessException {
    UFDouble retValue = new UFDouble(-1000000000);
    try {
      ExamVO examVO = getBillVO(aggVO);
      boolean auditFlowFuncFlag = false;
      Object auditFlowFlagValue =
          BSContext.getInstance().getSession(SessionVariableEnum.AuditFlowFuncFlag.getValue());
      if (null != auditFlowFlagValue) {
        auditFlowFuncFlag = true;
      }
      if (auditFlowFuncFlag) {
        AuditFlowCreditCheck checker =
            new AuditFlowCreditCheck(true, true);
        ExamItemVO[] examitemvos = examVO.getExamitemvos();
        retValue = checker.exam(examitemvos);
      }
      else {
        String[] actions =
            {
              M38EngrossAction.M38Insert.getValue(), M38EngrossAction.M38Approve.getValue(),
              M38EngrossAction.M38ReVise.getValue()
            };
        ActionConstrictUtil util = new ActionConstrictUtil();
        PfUtilActionConstrictVO constrictVO =
            util.getConstrictVO(examVO.getVtrantypecode(), examVO.getCbiztypeid(),
                examVO.getOperator(), examVO.getPk_org(), actions,
                CreditCheckFuncEnum.ExamOverCreditRateForPreOrder.getValue());
        if (null != constrictVO) {
          // Uses the single-argument FlowCreditCheck constructor, unlike the amount check.
          FlowCreditCheck checker =
              new FlowCreditCheck(true);
          ExamItemVO[] examitemvos = examVO.getExamitemvos();
          String value = constrictVO.getValue();
          if (PubAppTool.isNull(value)) {
            // 管控值为空时，按函数重新获取
            Object constrictObj =
                ProcessPfUtilActionConstrictVOUtils.getValue(constrictVO,
                    CreditCheckFuncEnum.ExamOverCreditRateForPreOrder.getValue());
            if (constrictObj != null) {// 管控值
              value = constrictObj.toString();
            }
          }
          String ysf = constrictVO.getYsf();
          if (ysf == null) {
            // ysf为空时，按函数重新获取
            ysf =
                ProcessPfUtilActionConstrictVOUtils.getYsf(constrictVO,
                    CreditCheckFuncEnum.ExamOverCreditRateForPreOrder.getValue());
          }
          retValue = checker.exam(examitemvos, ysf, value);
        }
      }
    }
    catch (Exception e) {
      ExceptionUtils.marsh(e);
    }
    return retValue;
  }

  public ExamVO getBillVO(AggregatedValueObject aggVO) {
    // Any bill that is not a PreOrderVO fails the cast with a ClassCastException.
    PreOrderVO vo = (PreOrderVO) aggVO;
    return getExamVOByQuery(vo);
  }

  /**
   * Each body line becomes one exam item carrying its norigtaxmny and settle org, with the header
   * dimensions copied onto it. Unlike the sales-order version, no product line or bill type is set
   * on the dimension or the item.
   */
  private ExamItemVO[] getDimensionVOs(PreOrderBVO[] items, PreOrderHVO hvo) {
    int len = items.length;
    ExamItemVO[] examitemvos = new ExamItemVO[len];
    for (int i = 0; i < len; i++) {
      CreditDimensionVO dimensionvo = new CreditDimensionVO();
      dimensionvo.setCchanneltypeid(hvo.getCchanneltypeid());
      dimensionvo.setCcustomerid(hvo.getCcustomerid());
      dimensionvo.setCemployeeid(hvo.getCemployeeid());
      dimensionvo.setCfinanceorgid(items[i].getCsettleorgid());
      dimensionvo.setCorigcurrencyid(hvo.getCorigcurrencyid());
      dimensionvo.setCsaledeptid(hvo.getCdeptid());
      dimensionvo.setCsaleorgid(hvo.getPk_org());
      dimensionvo.setVtrantypecode(hvo.getCtrantypeid());
      dimensionvo.setCinvoicecustid(hvo.getCinvoicecustid());
      ExamItemVO examitemvo = new ExamItemVO();
      examitemvo.setNmny(items[i].getNorigtaxmny());
      examitemvo.setDimensionVO(dimensionvo);
      examitemvos[i] = examitemvo;
    }
    return examitemvos;
  }

  /**
   * Both a blank primary key and a key with no stored bill are reported through
   * ExceptionUtils.wrappBusinessException with the same localized message. The reloaded bill, not
   * the caller's VO, is what gets checked.
   */
  private ExamVO getExamVOByQuery(PreOrderVO vo) {
    String pk_bill = vo.getPrimaryKey();
    PreOrderVO retVO = null;
    if (!PubAppTool.isNull(pk_bill)) {
      BillQuery<PreOrderVO> query = new BillQuery<PreOrderVO>(PreOrderVO.class);
      PreOrderVO[] retVOs = query.query(new String[] {vo.getPrimaryKey()});
      // Only the first queried bill is used; the query is given a single key.
      if (retVOs != null && retVOs.length > 0) {
        retVO = retVOs[0];
      }
      if (retVO == null) {
        ExceptionUtils.wrappBusinessException(NCLangRes4VoTransl.getNCLangRes().getStrByID(
            "4032001_0", "04032001-0134"));
      }
    }
    else {
      ExceptionUtils.wrappBusinessException(NCLangRes4VoTransl.getNCLangRes().getStrByID(
          "4032001_0", "04032001-0134"));
    }
    return getExamVOFromVO(retVO);
  }

  /**
   * The operator comes from the bill maker. The operator, org and transaction type fields copied
   * here are what getConstrictVO is later called with.
   */
  private ExamVO getExamVOFromVO(PreOrderVO vo) {
    PreOrderHVO hvo = vo.getParentVO();
    ExamVO examVO = new ExamVO();
    examVO.setOperator(hvo.getBillmaker());
    examVO.setPk_org(hvo.getPk_org());
    examVO.setCtrantypeid(hvo.getCtrantypeid());
    examVO.setVtrantypecode(hvo.getVtrantypecode());
    PreOrderBVO[] items = vo.getChildrenVO();
    ExamItemVO[] examitemvos = getDimensionVOs(items, hvo);
    examVO.setExamitemvos(examitemvos);
    return examVO;
  }

}
