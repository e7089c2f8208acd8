// Stand-in for the supply chain's collection helpers.
package nc.vo.scmpub.util;

import java.lang.reflect.Array;
import java.util.List;

public class CollectionUtils {

  /** The list as an array of its first element's class; null for a null or empty list. */
  @SuppressWarnings("unchecked")
  public static <T> T[] listToArray(List<T> list) {
    if (list == null || list.isEmpty()) {
      return null;
    }
    return list.toArray((T[]) Array.newInstance(list.get(0).getClass(), list.size()));
  }
}
