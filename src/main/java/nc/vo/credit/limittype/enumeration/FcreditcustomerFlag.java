package nc.vo.credit.limittype.enumeration;

import nc.vo.pubapp.pattern.data.ValueUtils;

/**
 * 信用客户：订单客户或开票客户
 */
public enum FcreditcustomerFlag {

  ORDERCUSTOMER(0), INVOICECUSTOMER(1);

  private final int value;

  private FcreditcustomerFlag(int value) {
    this.value = value;
  }

  public int toIntValue() {
    return this.value;
  }

  /** True when the stored value (an Integer, or its text) is this one. */
  public boolean equalsValue(Object stored) {
    return stored != null && ValueUtils.getInt(stored) == this.value;
  }
}
