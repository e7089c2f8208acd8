/*
 * Four actions (approve, unapprove, open and close), each mapped to the upper-case code that
 * getValue returns. M35CreditPara carries one of them.
 */
package nc.vo.credit.engrossmaintain.pub.action;

/**
 * 客户费用单维护信用占用的动作；值为流程动作编码
 */
public enum M35EngrossAction {

  /** 审批 */
  M35Approve("APPROVE"),
  /** 弃审 */
  M35UnApprove("UNAPPROVE"),
  /** 打开 */
  M35Open("OPEN"),
  /** 关闭 */
  M35Close("CLOSE");

  private final String value;

  private M35EngrossAction(String value) {
    this.value = value;
  }

  public String getValue() {
    return this.value;
  }
}
