// Stand-in for the host platform's service locator.
package nc.bs.framework.common;

import java.util.Iterator;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.concurrent.ConcurrentHashMap;

// Implementations are registered in META-INF/services and found with java.util.ServiceLoader.
public class NCLocator {

  private static final NCLocator INSTANCE = new NCLocator();

  private final Map<Class<?>, Object> services = new ConcurrentHashMap<Class<?>, Object>();

  public static NCLocator getInstance() {
    return INSTANCE;
  }

  public <T> T lookup(Class<T> clazz) {
    Object service = this.services.get(clazz);
    if (service == null) {
      Iterator<T> it = ServiceLoader.load(clazz).iterator();
      if (!it.hasNext()) {
        throw new IllegalStateException("no service registered for " + clazz.getName());
      }
      service = it.next();
      this.services.put(clazz, service);
    }
    return clazz.cast(service);
  }
}
