/*
 * Lists credit-limit check functions as constants. Each constant's value is its own name with a
 * lower-case first letter; for example, ExamOverCreditForOut gives examOverCreditForOut.
 */
package nc.vo.credit.creditcheck.func;

/**
 * 信用额度检查的流程约束函数：值为约束中登记的函数名。带 Check 的函数是同一检查忽略额度类型控制方式的形式，
 * 带 Rate 的函数返回超额比例。
 */
public enum CreditCheckFuncEnum {

  ExamOverCreditForPreOrder("examOverCreditForPreOrder"),

  ExamOverCreditForPreOrderCheck("examOverCreditForPreOrderCheck"),

  ExamOverCreditRateForPreOrder("examOverCreditRateForPreOrder"),

  ExamOverCreditForOrderReviseCheck("examOverCreditForOrderReviseCheck"),

  ExamOverCreditForSend("examOverCreditForSend"),

  ExamOverCreditForSendCheck("examOverCreditForSendCheck"),

  ExamOverCreditForSendOnlyCheck("examOverCreditForSendOnlyCheck"),

  ExamOverCreditRateForSend("examOverCreditRateForSend"),

  ExamOverCreditForOut("examOverCreditForOut"),

  ExamOverCreditForOutCheck("examOverCreditForOutCheck"),

  ExamOverCreditRateForOut("examOverCreditRateForOut");

  /**
   * The registered function name; changing a string here detaches the constant from anything
   * registered under the old name.
   */
  private final String value;

  private CreditCheckFuncEnum(String value) {
    this.value = value;
  }

  public String getValue() {
    return this.value;
  }
}
