package nc.vo.credit.limittype.enumeration;

import nc.vo.pubapp.pattern.data.ValueUtils;

/**
 * 信用控制方式：不控制、提示、严格控制
 */
public enum FcontrolTypeFlag {

  NOCONTROL(0), HINT(1), STRICTCONTROL(2);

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
