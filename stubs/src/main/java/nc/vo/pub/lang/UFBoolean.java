// Stand-in for the host platform's Y/N flag type.
package nc.vo.pub.lang;

import java.io.Serializable;

public final class UFBoolean implements Serializable {

  private static final long serialVersionUID = 1L;

  public static final UFBoolean TRUE = new UFBoolean(true);

  public static final UFBoolean FALSE = new UFBoolean(false);

  private final boolean value;

  public UFBoolean(boolean b) {
    this.value = b;
  }

  public UFBoolean(String s) {
    this.value = s != null && ("Y".equalsIgnoreCase(s.trim()) || "true".equalsIgnoreCase(s.trim()));
  }

  public static UFBoolean valueOf(boolean b) {
    return b ? TRUE : FALSE;
  }

  public static UFBoolean valueOf(String s) {
    return new UFBoolean(s).booleanValue() ? TRUE : FALSE;
  }

  public boolean booleanValue() {
    return this.value;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof UFBoolean && ((UFBoolean) o).value == this.value;
  }

  @Override
  public int hashCode() {
    return this.value ? 1 : 0;
  }

  @Override
  public String toString() {
    return this.value ? "Y" : "N";
  }
}
