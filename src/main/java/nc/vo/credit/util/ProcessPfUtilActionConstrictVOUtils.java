package nc.vo.credit.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import nc.vo.pub.pf.PfUtilActionConstrictVO;
import nc.vo.pubapp.pattern.pub.PubAppTool;

/**
 * 动作约束的函数、运算符和控制值。约束的公式文本（expression）可写若干段"函数 运算符 值"，以分号分隔，如
 * "examOverCreditForSend <= 0"；函数名可带接口名前缀和空括号。
 */
public class ProcessPfUtilActionConstrictVOUtils {

  private static final Pattern SEGMENT =
      Pattern.compile("^\\s*([\\w.]+)\\s*(?:\\(\\s*\\))?\\s*(<=|>=|<>|!=|<|>|=)\\s*(\\S+)\\s*$");

  /**
   * Whether the constraint's function is method: its function name equals method or ends with
   * "." + method.
   */
  public static boolean checkMethon(PfUtilActionConstrictVO vo, String method) {
    if ((vo == null) || PubAppTool.isNull(method)) {
      return false;
    }
    return isMethod(vo.getFunctionname(), method);
  }

  /** The control value the constraint's formula gives for method, null when it gives none. */
  public static Object getValue(PfUtilActionConstrictVO vo, String method) {
    Matcher m = findSegment(vo, method);
    return m == null ? null : m.group(3);
  }

  /** The operator the constraint's formula gives for method, null when it gives none. */
  public static String getYsf(PfUtilActionConstrictVO vo, String method) {
    Matcher m = findSegment(vo, method);
    return m == null ? null : m.group(2);
  }

  private static boolean isMethod(String function, String method) {
    if (PubAppTool.isNull(function)) {
      return false;
    }
    String name = function.trim();
    return name.equals(method) || name.endsWith("." + method);
  }

  private static Matcher findSegment(PfUtilActionConstrictVO vo, String method) {
    if ((vo == null) || PubAppTool.isNull(method) || PubAppTool.isNull(vo.getExpression())) {
      return null;
    }
    for (String segment : vo.getExpression().split(";")) {
      Matcher m = SEGMENT.matcher(segment);
      if (m.matches() && isMethod(m.group(1), method)) {
        return m;
      }
    }
    return null;
  }
}
