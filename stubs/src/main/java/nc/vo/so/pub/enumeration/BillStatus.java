// Stand-in for the sale module's bill status (fstatusflag / frowstatus values).
package nc.vo.so.pub.enumeration;

import nc.vo.pubapp.pattern.data.ValueUtils;

public enum BillStatus {

  FREE(1), AUDIT(2), FREEZE(3), CLOSED(4), AUDITING(7), NOPASS(8);

  private final int value;

  private BillStatus(int value) {
    this.value = value;
  }

  public Integer getIntegerValue() {
    return Integer.valueOf(this.value);
  }

  /** True when the stored value (an Integer, or its text) is this status. */
  public boolean equalsValue(Object stored) {
    return stored != null && ValueUtils.getInt(stored) == this.value;
  }
}
