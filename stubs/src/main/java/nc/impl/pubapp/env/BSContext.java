// Stand-in for the host platform's server context: the group, the business date and a session map,
// set by the host.
package nc.impl.pubapp.env;

import java.util.HashMap;
import java.util.Map;

import nc.vo.pub.lang.UFDate;

public class BSContext {

  private static final BSContext INSTANCE = new BSContext();

  private String groupID;

  private UFDate date;

  private final Map<String, Object> session = new HashMap<String, Object>();

  public static BSContext getInstance() {
    return INSTANCE;
  }

  public String getGroupID() {
    return this.groupID;
  }

  public void setGroupID(String groupID) {
    this.groupID = groupID;
  }

  /** The business date, today when the host set none. */
  public UFDate getDate() {
    return this.date == null ? new UFDate() : this.date;
  }

  public void setDate(UFDate date) {
    this.date = date;
  }

  public Object getSession(String key) {
    return this.session.get(key);
  }

  public void setSession(String key, Object value) {
    this.session.put(key, value);
  }

  public void removeSession(String key) {
    this.session.remove(key);
  }
}
