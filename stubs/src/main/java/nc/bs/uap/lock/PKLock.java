// Stand-in for the host platform's business lock service.
package nc.bs.uap.lock;

import java.util.HashMap;
import java.util.Map;

// A dynamic lock lasts until the holder's transaction ends; the stand-in has no transactions, so a
// lock lasts while its thread lives.
public class PKLock {

  private static final PKLock INSTANCE = new PKLock();

  private final Map<String, Thread> holders = new HashMap<String, Thread>();

  public static PKLock getInstance() {
    return INSTANCE;
  }

  /** Locks all keys for the calling thread, or none when another live thread holds one. */
  public synchronized boolean addBatchDynamicLock(String[] keys) {
    Thread me = Thread.currentThread();
    for (String key : keys) {
      Thread holder = this.holders.get(key);
      if (holder != null && holder != me && holder.isAlive()) {
        return false;
      }
    }
    for (String key : keys) {
      this.holders.put(key, me);
    }
    return true;
  }
}
