package nc.vo.credit.limittype.enumeration;

import nc.vo.pubapp.pattern.data.ValueUtils;

/**
 * 信用占用时点
 */
public enum FvoccupiedFlag {

  ORDERSAVE(0), ORDERAUDIT(1), DELIVERYSAVE(2), DELIVERYAUDIT(3), SALEOUT(4), PREORDERSAVE(5), PREORDERAUDIT(6);

  private final int value;

  private FvoccupiedFlag(int value) {
    this.value = value;
  }

  /** True when the stored value (an Integer, or its text) is this one. */
  public boolean equalsValue(Object stored) {
    return stored != null && ValueUtils.getInt(stored) == this.value;
  }
}
