// Stand-in for the supply chain's saga switch: whether the modules run merged in one service
// (true, the default) or as separate services joined by sagas; the host sets it.
package nc.vo.scmpub.util;

public class SagasUtil {

  private static volatile boolean nccnativeMerged = true;

  public static boolean isNccnativeMerged() {
    return nccnativeMerged;
  }

  public static void setNccnativeMerged(boolean merged) {
    nccnativeMerged = merged;
  }
}
