// Stand-in for the host platform's map of keys to lists, in insertion order.
package nc.vo.pubapp.pattern.pub;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MapList<K, V> {

  private final Map<K, List<V>> map = new LinkedHashMap<K, List<V>>();

  public void put(K key, V value) {
    List<V> list = this.map.get(key);
    if (list == null) {
      list = new ArrayList<V>();
      this.map.put(key, list);
    }
    list.add(value);
  }

  /** The values of the key, null when it has none. */
  public List<V> get(K key) {
    return this.map.get(key);
  }

  public List<V> remove(K key) {
    return this.map.remove(key);
  }

  public Set<Map.Entry<K, List<V>>> entrySet() {
    return this.map.entrySet();
  }

  public Map<K, List<V>> toMap() {
    return this.map;
  }
}
