/*
 * Three actions. M38Insert maps to WRITE rather than INSERT, the same code as M4331Insert and
 * M4CSave.
 */
package nc.vo.credit.engrossmaintain.pub.action;

/**
 * 预订单的动作：值为流程动作编码，动作约束按它登记。
 */
public enum M38EngrossAction {

  M38Insert("WRITE"),

  M38Approve("APPROVE"),

  M38ReVise("REVISE");

  private final String value;

  private M38EngrossAction(String value) {
    this.value = value;
  }

  public String getValue() {
    return this.value;
  }
}
