// Stand-in for the process-flow engine's action constraint (table pf_actionconstrict).
package nc.vo.pub.pf;

import nc.vo.pub.SuperVO;

/**
 * 动作约束：单据（或交易类型）的某个动作执行时校验的函数，函数结果按运算符 ysf 与 value 比较。expression 是约束的公式文本，如 "examOverCreditForSend <= 0"。
 */
public class PfUtilActionConstrictVO extends SuperVO {

  private static final long serialVersionUID = 1L;

  private String pk_actionconstrict;

  private String pk_group;

  private String pk_org;

  private String billtype;

  private String pk_businesstype;

  private String actiontype;

  private String operator;

  private String functionname;

  private String expression;

  private String ysf;

  private String value;

  private String isBefore;

  @Override
  public String getTableName() {
    return "pf_actionconstrict";
  }

  @Override
  public String getPKFieldName() {
    return "pk_actionconstrict";
  }

  public String getPk_actionconstrict() {
    return this.pk_actionconstrict;
  }

  public void setPk_actionconstrict(String pk_actionconstrict) {
    this.pk_actionconstrict = pk_actionconstrict;
  }

  public String getPk_group() {
    return this.pk_group;
  }

  public void setPk_group(String pk_group) {
    this.pk_group = pk_group;
  }

  public String getPk_org() {
    return this.pk_org;
  }

  public void setPk_org(String pk_org) {
    this.pk_org = pk_org;
  }

  public String getBilltype() {
    return this.billtype;
  }

  public void setBilltype(String billtype) {
    this.billtype = billtype;
  }

  public String getPk_businesstype() {
    return this.pk_businesstype;
  }

  public void setPk_businesstype(String pk_businesstype) {
    this.pk_businesstype = pk_businesstype;
  }

  public String getActiontype() {
    return this.actiontype;
  }

  public void setActiontype(String actiontype) {
    this.actiontype = actiontype;
  }

  public String getOperator() {
    return this.operator;
  }

  public void setOperator(String operator) {
    this.operator = operator;
  }

  public String getFunctionname() {
    return this.functionname;
  }

  public void setFunctionname(String functionname) {
    this.functionname = functionname;
  }

  public String getExpression() {
    return this.expression;
  }

  public void setExpression(String expression) {
    this.expression = expression;
  }

  public String getYsf() {
    return this.ysf;
  }

  public void setYsf(String ysf) {
    this.ysf = ysf;
  }

  public String getValue() {
    return this.value;
  }

  public void setValue(String value) {
    this.value = value;
  }

  public String getIsBefore() {
    return this.isBefore;
  }

  public void setIsBefore(String isBefore) {
    this.isBefore = isBefore;
  }
}
