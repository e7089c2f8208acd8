/*
 * Holds the sales order's single action, M30ReVise, whose value REVISE is the code that getValue
 * returns.
 */
package nc.vo.credit.engrossmaintain.pub.action;

/**
 * 销售订单的动作：值为流程动作编码，动作约束按它登记。
 */
public enum M30EngrossAction {

  M30ReVise("REVISE");

  private final String value;

  private M30EngrossAction(String value) {
    this.value = value;
  }

  public String getValue() {
    return this.value;
  }
}
