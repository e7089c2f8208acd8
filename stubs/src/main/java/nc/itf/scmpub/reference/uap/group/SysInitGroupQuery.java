// Stand-in for the supply-chain reference to the group's module start-up settings.
package nc.itf.scmpub.reference.uap.group;

// Whether the receivables module is enabled for the group (settable by the host, enabled by
// default).
public class SysInitGroupQuery {

  private static volatile boolean arEnabled = true;

  public static boolean isAREnabled() {
    return arEnabled;
  }

  public static void setAREnabled(boolean enabled) {
    arEnabled = enabled;
  }
}
