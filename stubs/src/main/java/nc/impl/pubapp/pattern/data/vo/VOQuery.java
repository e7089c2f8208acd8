// Stand-in for the host platform's VO query: rows of the VO's table with dr = 0.
package nc.impl.pubapp.pattern.data.vo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import nc.vo.pub.SuperVO;

public class VOQuery<E extends SuperVO> {

  private final Class<E> clazz;

  private final String[] keys;

  public VOQuery(Class<E> clazz) {
    this(clazz, null);
  }

  /** keys: the attributes to read; the primary key is always read. */
  public VOQuery(Class<E> clazz, String[] keys) {
    this.clazz = clazz;
    this.keys = keys;
  }

  private String select(E vo) {
    if (this.keys == null) {
      return "select * from " + vo.getTableName();
    }
    StringBuilder sql = new StringBuilder("select ").append(vo.getPKFieldName());
    for (String key : this.keys) {
      if (!key.equalsIgnoreCase(vo.getPKFieldName())) {
        sql.append(",").append(key);
      }
    }
    return sql.append(" from ").append(vo.getTableName()).toString();
  }

  /** condition: a fragment starting with " and " (or "where"); order: an order by, or null. */
  public E[] query(String condition, String order) {
    E vo = VOTool.newVO(this.clazz);
    String sql = select(vo) + " where dr = 0 " + VOTool.andCondition(condition)
        + (order == null ? "" : " " + order);
    return VOTool.load(this.clazz, sql);
  }

  /** The VOs of the keys, in the keys' order; unknown keys are left out. */
  public E[] query(String[] pks) {
    E vo = VOTool.newVO(this.clazz);
    E[] vos = VOTool.loadIn(this.clazz, select(vo), vo.getPKFieldName(), pks);
    Map<String, E> byKey = new LinkedHashMap<String, E>();
    for (E e : vos) {
      byKey.put(e.getPrimaryKey(), e);
    }
    List<E> list = new ArrayList<E>();
    for (String pk : pks) {
      if (byKey.containsKey(pk)) {
        list.add(byKey.remove(pk));
      }
    }
    return list.toArray(java.util.Arrays.copyOf(vos, list.size()));
  }
}
