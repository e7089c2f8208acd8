// Stand-in for the supply chain's saga switch.
package nc.vo.scmpub.util;

// Whether the modules run merged in one service (true, the default) or as separate services joined
// by sagas; the host sets it.
public class SagasUtil {

  private static volatile boolean nccnativeMerged = true;

  public static boolean isNccnativeMerged() {
    return nccnativeMerged;
  }

  public static void setNccnativeMerged(boolean merged) {
    nccnativeMerged = merged;
  }
}
