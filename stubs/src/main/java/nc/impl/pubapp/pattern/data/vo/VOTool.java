// Stand-in plumbing of the host platform's VO persistence: maps VO attributes to the columns of
// its table on the shared connection. A null id is stored as "~" and read back as null.
package nc.impl.pubapp.pattern.data.vo;

import java.lang.reflect.Array;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import nc.jdbc.framework.PersistenceManager;
import nc.vo.pub.SuperVO;
import nc.vo.pubapp.pattern.data.ValueUtils;
import nc.vo.pubapp.pattern.exception.ExceptionUtils;

public class VOTool {

  private static final Map<String, Set<String>> COLUMNS = new ConcurrentHashMap<String, Set<String>>();

  public static Connection con() {
    return PersistenceManager.getConnection();
  }

  public static <E> E newVO(Class<E> clazz) {
    try {
      return clazz.newInstance();
    }
    catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }

  /** A new 20 character key. */
  public static String newKey() {
    return UUID.randomUUID().toString().replace("-", "").substring(0, 20).toUpperCase();
  }

  /** The table's columns, lower case. */
  public static Set<String> columns(String table) {
    String key = table.toLowerCase();
    Set<String> cols = COLUMNS.get(key);
    if (cols == null) {
      cols = new LinkedHashSet<String>();
      try (Statement st = con().createStatement();
          ResultSet rs = st.executeQuery("select * from " + table + " where 1=0")) {
        ResultSetMetaData md = rs.getMetaData();
        for (int i = 1; i <= md.getColumnCount(); i++) {
          cols.add(md.getColumnLabel(i).toLowerCase());
        }
      }
      catch (SQLException e) {
        ExceptionUtils.wrappException(e);
      }
      COLUMNS.put(key, cols);
    }
    return cols;
  }

  /** The VO's attributes that its table stores. */
  public static List<String> storedAttributes(SuperVO vo) {
    Set<String> cols = columns(vo.getTableName());
    List<String> names = new ArrayList<String>();
    for (String name : vo.getAttributeNames()) {
      if (cols.contains(name)) {
        names.add(name);
      }
    }
    return names;
  }

  /** The value a VO attribute is stored as. */
  public static Object dbValue(SuperVO vo, String name) {
    Object v = vo.getAttributeValue(name);
    if (v == null && vo.getAttributeType(name) == String.class && !name.equals(vo.getPKFieldName())) {
      return "~";
    }
    return ValueUtils.toDb(v);
  }

  /** Runs the query and maps each row onto a new VO by column name. */
  @SuppressWarnings("unchecked")
  public static <E extends SuperVO> E[] load(Class<E> clazz, String sql, Object... params) {
    List<E> list = new ArrayList<E>();
    try (PreparedStatement ps = con().prepareStatement(sql)) {
      for (int i = 0; i < params.length; i++) {
        ps.setObject(i + 1, params[i]);
      }
      try (ResultSet rs = ps.executeQuery()) {
        ResultSetMetaData md = rs.getMetaData();
        while (rs.next()) {
          E vo = newVO(clazz);
          for (int i = 1; i <= md.getColumnCount(); i++) {
            Object v = rs.getObject(i);
            if ("~".equals(v)) {
              v = null;
            }
            vo.setAttributeValue(md.getColumnLabel(i).toLowerCase(), v);
          }
          list.add(vo);
        }
      }
    }
    catch (SQLException e) {
      ExceptionUtils.wrappException(e);
    }
    return list.toArray((E[]) Array.newInstance(clazz, list.size()));
  }

  public static int execute(String sql, List<Object> params) {
    try (PreparedStatement ps = con().prepareStatement(sql)) {
      for (int i = 0; i < params.size(); i++) {
        ps.setObject(i + 1, params.get(i));
      }
      return ps.executeUpdate();
    }
    catch (SQLException e) {
      ExceptionUtils.wrappException(e);
      return 0;
    }
  }

  /** " and x" for a condition that starts with "where x", the condition itself otherwise. */
  public static String andCondition(String condition) {
    if (condition == null) {
      return "";
    }
    String c = condition.trim();
    if (c.regionMatches(true, 0, "where ", 0, 6)) {
      return " and " + c.substring(6);
    }
    return " " + c;
  }
}
