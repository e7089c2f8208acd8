// Stand-in for the host platform's server context.
package nc.impl.pubapp.env;

import java.util.HashMap;
import java.util.Map;

import nc.vo.pub.lang.UFDate;

// The group, the business date and a session map, set by the host. Every instance (new BSContext()
// too) shares the one context.
public class BSContext {

  private static final BSContext INSTANCE = new BSContext();

  private static String groupID;

  private static UFDate date;

  private static final Map<String, Object> session = new HashMap<String, Object>();

  public static BSContext getInstance() {
    return INSTANCE;
  }

  public String getGroupID() {
    return groupID;
  }

  public void setGroupID(String groupID) {
    BSContext.groupID = groupID;
  }

  /** The business date, today when the host set none. */
  public UFDate getDate() {
    return date == null ? new UFDate() : date;
  }

  public void setDate(UFDate date) {
    BSContext.date = date;
  }

  public Object getSession(String key) {
    return session.get(key);
  }

  public void setSession(String key, Object value) {
    session.put(key, value);
  }

  public void removeSession(String key) {
    session.remove(key);
  }
}
