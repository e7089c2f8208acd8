package nc.vo.credit.pub.env;

/**
 * 信用检查使用的会话变量名
 */
public enum SessionVariableEnum {

  /** Set (to any value) when the check runs inside an approval workflow. */
  AuditFlowFuncFlag("AuditFlowFuncFlag"),

  /** Map of dimension key to the amount a bill edit added; a positive amount forces the check. */
  CreditCheckValue("CreditCheckValue"),

  /** Set (to any value) when the overdue check runs inside an approval workflow. */
  PeriodFlowFuncFlag("PeriodFlowFuncFlag");

  private final String value;

  private SessionVariableEnum(String value) {
    this.value = value;
  }

  public String getValue() {
    return this.value;
  }
}
