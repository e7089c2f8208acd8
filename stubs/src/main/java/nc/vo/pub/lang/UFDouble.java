// Stand-in for the host platform's decimal amount type, backed by BigDecimal.
package nc.vo.pub.lang;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;

public class UFDouble extends Number implements Comparable<UFDouble>, Serializable {

  private static final long serialVersionUID = 1L;

  /** Scale of a quotient. */
  private static final int DIV_SCALE = 8;

  public static final UFDouble ZERO_DBL = new UFDouble(0);

  private final BigDecimal value;

  public UFDouble() {
    this(BigDecimal.ZERO);
  }

  public UFDouble(double d) {
    this(BigDecimal.valueOf(d));
  }

  public UFDouble(int i) {
    this(BigDecimal.valueOf(i));
  }

  public UFDouble(long l) {
    this(BigDecimal.valueOf(l));
  }

  public UFDouble(String s) {
    this(new BigDecimal(s.trim()));
  }

  public UFDouble(BigDecimal d) {
    this.value = d == null ? BigDecimal.ZERO : d;
  }

  public UFDouble(UFDouble d) {
    this(d == null ? BigDecimal.ZERO : d.value);
  }

  private static BigDecimal nvl(UFDouble d) {
    return d == null ? BigDecimal.ZERO : d.value;
  }

  public UFDouble add(UFDouble d) {
    return new UFDouble(this.value.add(nvl(d)));
  }

  public UFDouble sub(UFDouble d) {
    return new UFDouble(this.value.subtract(nvl(d)));
  }

  public UFDouble multiply(UFDouble d) {
    return new UFDouble(this.value.multiply(nvl(d)));
  }

  public UFDouble div(UFDouble d) {
    int scale = Math.max(DIV_SCALE, this.value.scale());
    return new UFDouble(this.value.divide(nvl(d), scale, RoundingMode.HALF_UP));
  }

  public UFDouble abs() {
    return new UFDouble(this.value.abs());
  }

  /** roundingMode takes BigDecimal's rounding constants (0 up, 1 down, 4 half up ...). */
  public UFDouble setScale(int scale, int roundingMode) {
    return new UFDouble(this.value.setScale(scale, RoundingMode.valueOf(roundingMode)));
  }

  public BigDecimal toBigDecimal() {
    return this.value;
  }

  @Override
  public int compareTo(UFDouble o) {
    return this.value.compareTo(nvl(o));
  }

  @Override
  public double doubleValue() {
    return this.value.doubleValue();
  }

  @Override
  public float floatValue() {
    return this.value.floatValue();
  }

  @Override
  public int intValue() {
    return this.value.intValue();
  }

  @Override
  public long longValue() {
    return this.value.longValue();
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof UFDouble && this.value.compareTo(((UFDouble) o).value) == 0;
  }

  @Override
  public int hashCode() {
    return this.value.stripTrailingZeros().hashCode();
  }

  @Override
  public String toString() {
    return this.value.toPlainString();
  }
}
