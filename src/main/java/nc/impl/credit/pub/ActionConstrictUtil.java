package nc.impl.credit.pub;

import java.util.ArrayList;
import java.util.List;

import nc.bs.credit.pub.CreditCommonUtil;
import nc.impl.pubapp.env.BSContext;
import nc.impl.pubapp.pattern.database.DataAccessUtils;
import nc.jdbc.framework.SQLParameter;
import nc.vo.credit.creditcheck.func.CreditCheckFuncEnum;
import nc.vo.credit.util.ProcessPfUtilActionConstrictVOUtils;
import nc.vo.pub.pf.PfUtilActionConstrictVO;
import nc.vo.pubapp.pattern.data.IRowSet;
import nc.vo.pubapp.pattern.pub.PubAppTool;

/**
 * 查找单据动作上登记的流程约束。约束登记在单据类型或交易类型上（交易类型编码以"单据类型-"开头）；约束的业务类型、
 * 操作员、组织为空时适用于全部。
 */
public class ActionConstrictUtil {

  private static final String[] COLUMNS = {
    "pk_actionconstrict", "pk_group", "pk_org", "billtype", "pk_businesstype", "actiontype", "operator",
    "functionname", "expression", "ysf", "value", "isbefore"
  };

  /**
   * The first constraint of function method on one of the actions of the transaction type (or its
   * bill type), for the business type, operator and org; a constraint of the current group with no
   * org applies to every org. Null when none.
   */
  public PfUtilActionConstrictVO getConstrictVO(String trantype, String biztype, String operator, String pk_org,
      String[] actions, String method) {
    List<PfUtilActionConstrictVO> list =
        this.query(this.billtypes(trantype), biztype, actions, operator, pk_org, BSContext.getInstance()
            .getGroupID());
    return this.first(list, method);
  }

  /**
   * The pre-order's fallback: the first constraint of the pre-order credit check
   * (ExamOverCreditForPreOrder) on one of the actions, registered on any org of the group. Null when
   * none.
   */
  public PfUtilActionConstrictVO getConstrictVOForPreOrder(String trantype, String biztype, String[] actions,
      String operator, String pk_group) {
    List<PfUtilActionConstrictVO> list = this.query(this.billtypes(trantype), biztype, actions, operator, null, pk_group);
    return this.first(list, CreditCheckFuncEnum.ExamOverCreditForPreOrder.getValue());
  }

  /**
   * Every constraint on the action of the bill type for the business type and operator in the group,
   * whatever its function; an empty array when none.
   */
  public PfUtilActionConstrictVO[] queryActionConstrictOnly(String billtype, String busitype, String action,
      String operator, String pk_group) {
    List<PfUtilActionConstrictVO> list =
        this.query(new String[] {billtype}, busitype, new String[] {action}, operator, null, pk_group);
    return list.toArray(new PfUtilActionConstrictVO[list.size()]);
  }

  private String[] billtypes(String trantype) {
    int pos = trantype == null ? -1 : trantype.indexOf('-');
    if (pos > 0) {
      return new String[] {trantype, trantype.substring(0, pos)};
    }
    return new String[] {trantype};
  }

  private PfUtilActionConstrictVO first(List<PfUtilActionConstrictVO> list, String method) {
    for (PfUtilActionConstrictVO vo : list) {
      if (ProcessPfUtilActionConstrictVOUtils.checkMethon(vo, method)) {
        return vo;
      }
    }
    return null;
  }

  private List<PfUtilActionConstrictVO> query(String[] billtypes, String biztype, String[] actions,
      String operator, String pk_org, String pk_group) {
    List<PfUtilActionConstrictVO> list = new ArrayList<PfUtilActionConstrictVO>();
    if ((billtypes[0] == null) || (actions == null) || (actions.length == 0)) {
      return list;
    }
    SQLParameter param = new SQLParameter();
    StringBuilder sql = new StringBuilder("select ");
    for (int i = 0; i < COLUMNS.length; i++) {
      sql.append(i == 0 ? "" : ", ").append(COLUMNS[i]);
    }
    sql.append(" from pf_actionconstrict where dr = 0");
    this.appendIn(sql, param, "billtype", billtypes);
    this.appendIn(sql, param, "actiontype", actions);
    // an empty business type or operator on the constraint applies to all; a null argument does not
    // narrow
    this.appendOptional(sql, param, "pk_businesstype", biztype);
    this.appendOptional(sql, param, "operator", operator);
    if (!PubAppTool.isNull(pk_org)) {
      sql.append(" and (pk_org = ? or ((pk_org is null or pk_org = '~') and pk_group = ?))");
      param.addParam(pk_org);
      param.addParam(pk_group);
    }
    else {
      sql.append(" and pk_group = ?");
      param.addParam(pk_group);
    }
    sql.append(" order by pk_actionconstrict");

    IRowSet rows = new DataAccessUtils().query(sql.toString(), param);
    while (rows.next()) {
      PfUtilActionConstrictVO vo = new PfUtilActionConstrictVO();
      for (int i = 0; i < COLUMNS.length; i++) {
        String value = rows.getString(i);
        vo.setAttributeValue(COLUMNS[i], "~".equals(value) ? null : value);
      }
      list.add(vo);
    }
    return list;
  }

  private void appendIn(StringBuilder sql, SQLParameter param, String column, String[] values) {
    CreditCommonUtil.appendIn(sql.append(" and ").append(column), param, values);
  }

  private void appendOptional(StringBuilder sql, SQLParameter param, String column, String value) {
    if (PubAppTool.isNull(value)) {
      return;
    }
    sql.append(" and (").append(column).append(" is null or ").append(column).append(" = '~' or ")
        .append(column).append(" = ?)");
    param.addParam(value);
  }
}
