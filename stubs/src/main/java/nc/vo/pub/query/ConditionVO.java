// Stand-in for the host platform's query-dialog condition: field code, operator ("=", "in", ...)
// and value text; an "in" value reads ('a','b').
package nc.vo.pub.query;

import java.io.Serializable;

public class ConditionVO implements Serializable {

  private static final long serialVersionUID = 1L;

  private String fieldCode;

  private String operaCode;

  private String value;

  public ConditionVO() {
    super();
  }

  public ConditionVO(String fieldCode, String operaCode, String value) {
    this.fieldCode = fieldCode;
    this.operaCode = operaCode;
    this.value = value;
  }

  public String getFieldCode() {
    return this.fieldCode;
  }

  public void setFieldCode(String fieldCode) {
    this.fieldCode = fieldCode;
  }

  public String getOperaCode() {
    return this.operaCode;
  }

  public void setOperaCode(String operaCode) {
    this.operaCode = operaCode;
  }

  public String getValue() {
    return this.value;
  }

  public void setValue(String value) {
    this.value = value;
  }
}
