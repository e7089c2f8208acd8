// Stand-in for the host platform's VO persistence plumbing.
package nc.impl.pubapp.pattern.data.vo;

import java.lang.reflect.Array;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import nc.jdbc.framework.PersistenceManager;
import nc.jdbc.framework.SQLParameter;
import nc.vo.pub.SuperVO;
import nc.vo.pubapp.pattern.data.ValueUtils;
import nc.vo.pubapp.pattern.exception.ExceptionUtils;
import nc.vo.pubapp.pattern.pub.PubAppTool;

// Maps VO attributes to the columns of its table on the shared connection. A null id is stored as
// "~" and read back as null.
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

  /** The VOs of select's rows (dr = 0) whose column holds one of the ids, bound as parameters. */
  public static <E extends SuperVO> E[] loadIn(Class<E> clazz, String select, String column,
      String[] ids) {
    SQLParameter param = new SQLParameter();
    String sql = select + " where dr = 0 and " + column + " in (" + marks(ids(ids), param) + ")";
    return load(clazz, sql, param.getParameters().toArray());
  }

  /** The distinct ids that are not empty (null, blank or "~"), in their order. */
  public static Set<String> ids(String[] values) {
    Set<String> ids = new LinkedHashSet<String>();
    if (values != null) {
      for (String v : values) {
        if (!PubAppTool.isNull(v)) {
          ids.add(v);
        }
      }
    }
    return ids;
  }

  /** "?,?,..." for the values, each added to the parameters; "null", matching nothing, for none. */
  public static String marks(Collection<String> values, SQLParameter param) {
    StringBuilder marks = new StringBuilder();
    for (String v : values) {
      marks.append(marks.length() == 0 ? "?" : ",?");
      param.addParam(v);
    }
    return marks.length() == 0 ? "null" : marks.toString();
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
