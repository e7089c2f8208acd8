// Stand-in for the host platform's background-task context.
package nc.bs.pub.taskcenter;

import java.util.HashMap;
import java.util.Map;

// The orgs the task runs for and its parameters by key.
public class BgWorkingContext {

  private Map<String, Object> keyMap = new HashMap<String, Object>();

  private String[] pk_orgs;

  /** The task parameters; never null. */
  public Map<String, Object> getKeyMap() {
    return this.keyMap;
  }

  public void setKeyMap(Map<String, Object> keyMap) {
    this.keyMap = keyMap == null ? new HashMap<String, Object>() : keyMap;
  }

  public String[] getPk_orgs() {
    return this.pk_orgs;
  }

  public void setPk_orgs(String[] pk_orgs) {
    this.pk_orgs = pk_orgs;
  }
}
