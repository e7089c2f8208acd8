/*
 * Two actions: M4331Insert carries the code WRITE, and M4331Approve carries APPROVE.
 */
package nc.vo.credit.engrossmaintain.pub.action;

/**
 * 发货单的动作：值为流程动作编码，动作约束按它登记。
 */
public enum M4331EngrossAction {

  M4331Insert("WRITE"),

  M4331Approve("APPROVE");

  private final String value;

  private M4331EngrossAction(String value) {
    this.value = value;
  }

  public String getValue() {
    return this.value;
  }
}
