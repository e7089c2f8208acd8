package nc.vo.credit.accountcheck.func;

/**
 * 超账期校验类型：流程约束传入的 vCredit 取这些值之一，决定校验超期金额、超期天数或内部超期天数。
 */
public enum AccountCheckTypeEnum {

  /** 超账期金额 */
  OverPeriodMoney,

  /** 超账期天数 */
  OverPeriodDay,

  /** 内部超账期天数（财务应收账龄） */
  OverInnerPeriodDay;

  public String getValue() {
    return this.name();
  }
}
