// Stand-in for the host platform's message texts.
package nc.vo.ml;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

// One properties file per resource folder, /lang/<folder>.properties on the classpath; an unknown
// id answers the id itself.
public class NCLangRes4VoTransl {

  private static final NCLangRes4VoTransl INSTANCE = new NCLangRes4VoTransl();

  private final Map<String, Properties> texts = new ConcurrentHashMap<String, Properties>();

  public static NCLangRes4VoTransl getNCLangRes() {
    return INSTANCE;
  }

  public String getStrByID(String resDir, String id) {
    Properties p = this.texts.get(resDir);
    if (p == null) {
      p = new Properties();
      InputStream in = NCLangRes4VoTransl.class.getResourceAsStream("/lang/" + resDir + ".properties");
      if (in != null) {
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
          p.load(reader);
        }
        catch (IOException e) {
          throw new IllegalStateException(e);
        }
      }
      this.texts.put(resDir, p);
    }
    return p.getProperty(id, id);
  }
}
