// Stand-in for the host platform's server-side message texts; same texts as NCLangRes4VoTransl.
package nc.bs.ml;

import nc.vo.ml.NCLangRes4VoTransl;

public class NCLangResOnserver {

  private static final NCLangResOnserver INSTANCE = new NCLangResOnserver();

  public static NCLangResOnserver getInstance() {
    return INSTANCE;
  }

  public String getStrByID(String resDir, String id) {
    return NCLangRes4VoTransl.getNCLangRes().getStrByID(resDir, id);
  }
}
