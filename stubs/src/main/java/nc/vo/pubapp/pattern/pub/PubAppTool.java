// Stand-in for the host platform's string checks; "~" is how an empty id is stored.
package nc.vo.pubapp.pattern.pub;

public class PubAppTool {

  /** True for null, blank and the stored empty id "~". */
  public static boolean isNull(String s) {
    return s == null || s.trim().length() == 0 || "~".equals(s.trim());
  }

  /** True when both are empty or both hold the same text. */
  public static boolean isEqual(String a, String b) {
    if (isNull(a) || isNull(b)) {
      return isNull(a) && isNull(b);
    }
    return a.equals(b);
  }
}
