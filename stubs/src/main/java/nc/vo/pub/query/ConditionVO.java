// Stand-in for the host platform's query-dialog condition.
package nc.vo.pub.query;

import java.io.Serializable;

// Field code, operator ("=", "in", ...) and value text; an "in" value reads ('a','b').
public class ConditionVO implements Serializable {

  private static final long serialVersionUID = 1L;

  private final String fieldCode;

  private final String operaCode;

  private final String value;

  public ConditionVO(String fieldCode, String operaCode, String value) {
    this.fieldCode = fieldCode;
    this.operaCode = operaCode;
    this.value = value;
  }

  public String getFieldCode() {
    return this.fieldCode;
  }

  public String getOperaCode() {
    return this.operaCode;
  }

  public String getValue() {
    return this.value;
  }
}
