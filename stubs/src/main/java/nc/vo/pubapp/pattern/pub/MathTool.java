// Stand-in for the host platform's null-safe amount arithmetic: a null amount counts as 0.
package nc.vo.pubapp.pattern.pub;

import nc.vo.pub.lang.UFDouble;

public class MathTool {

  public static UFDouble nvl(UFDouble d) {
    return d == null ? UFDouble.ZERO_DBL : d;
  }

  public static UFDouble add(UFDouble a, UFDouble b) {
    return nvl(a).add(nvl(b));
  }

  public static UFDouble sub(UFDouble a, UFDouble b) {
    return nvl(a).sub(nvl(b));
  }

  public static int compareTo(UFDouble a, UFDouble b) {
    return nvl(a).compareTo(nvl(b));
  }

  public static int absCompareTo(UFDouble a, UFDouble b) {
    return nvl(a).abs().compareTo(nvl(b).abs());
  }

  public static boolean equals(UFDouble a, UFDouble b) {
    return compareTo(a, b) == 0;
  }

  public static boolean isZero(UFDouble d) {
    return compareTo(d, UFDouble.ZERO_DBL) == 0;
  }
}
