// Stand-in for the host platform's invocation info: the user, group and data source of the call.
package nc.bs.framework.common;

public class InvocationInfoProxy {

  private static final InvocationInfoProxy INSTANCE = new InvocationInfoProxy();

  private String userId;

  private String groupId;

  private final String userDataSource = "design";

  public static InvocationInfoProxy getInstance() {
    return INSTANCE;
  }

  public String getUserId() {
    return this.userId;
  }

  public void setUserId(String userId) {
    this.userId = userId;
  }

  public String getGroupId() {
    return this.groupId;
  }

  public void setGroupId(String groupId) {
    this.groupId = groupId;
  }

  public String getUserDataSource() {
    return this.userDataSource;
  }
}
