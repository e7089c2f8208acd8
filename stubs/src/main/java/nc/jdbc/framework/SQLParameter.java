// Stand-in for the host platform's bound parameters of a statement, in order.
package nc.jdbc.framework;

import java.util.ArrayList;
import java.util.List;

import nc.vo.pubapp.pattern.data.ValueUtils;

public class SQLParameter {

  private final List<Object> params = new ArrayList<Object>();

  public void addParam(Object value) {
    this.params.add(ValueUtils.toDb(value));
  }

  public List<Object> getParameters() {
    return this.params;
  }
}
