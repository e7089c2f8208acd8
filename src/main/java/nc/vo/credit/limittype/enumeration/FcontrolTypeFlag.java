package nc.vo.credit.limittype.enumeration;

import nc.vo.pubapp.pattern.data.ValueUtils;

/**
 * 信用控制方式：严格控制、提示、不控制
 */
public enum FcontrolTypeFlag {

  STRICTCONTROL(0), HINT(1), NOCONTROL(2);

  private final int value;

  private FcontrolTypeFlag(int value) {
    this.value = value;
  }

  public Integer value() {
    return Integer.valueOf(this.value);
  }

  public int toIntValue() {
    return this.value;
  }

  /** True when the stored value (an Integer, or its text) is this one. */
  public boolean equalsValue(Object stored) {
    return stored != null && ValueUtils.getInt(stored) == this.value;
  }
}
