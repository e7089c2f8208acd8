// Stand-in for the host platform's SQL access on the shared connection.
package nc.impl.pubapp.pattern.database;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import nc.jdbc.framework.PersistenceManager;
import nc.jdbc.framework.SQLParameter;
import nc.vo.pub.JavaType;
import nc.vo.pub.lang.UFDouble;
import nc.vo.pubapp.pattern.data.IRowSet;
import nc.vo.pubapp.pattern.data.ValueUtils;
import nc.vo.pubapp.pattern.exception.ExceptionUtils;

public class DataAccessUtils {

  private static Connection con() {
    return PersistenceManager.getConnection();
  }

  public IRowSet query(String sql) {
    return query(sql, new SQLParameter());
  }

  /** The rows of a query whose ? marks take the parameters in order. */
  public IRowSet query(String sql, SQLParameter param) {
    List<Object[]> rows = new ArrayList<Object[]>();
    try (PreparedStatement st = prepare(sql, param); ResultSet rs = st.executeQuery()) {
      int n = rs.getMetaData().getColumnCount();
      while (rs.next()) {
        Object[] row = new Object[n];
        for (int i = 0; i < n; i++) {
          row[i] = rs.getObject(i + 1);
        }
        rows.add(row);
      }
    }
    catch (SQLException e) {
      ExceptionUtils.wrappException(e);
    }
    return new RowSet(rows);
  }

  public int update(String sql) {
    return update(sql, new SQLParameter());
  }

  public int update(String sql, SQLParameter param) {
    try (PreparedStatement st = prepare(sql, param)) {
      return st.executeUpdate();
    }
    catch (SQLException e) {
      ExceptionUtils.wrappException(e);
      return 0;
    }
  }

  private static PreparedStatement prepare(String sql, SQLParameter param) throws SQLException {
    PreparedStatement st = con().prepareStatement(sql);
    List<Object> values = param.getParameters();
    for (int i = 0; i < values.size(); i++) {
      st.setObject(i + 1, values.get(i));
    }
    return st;
  }

  /** Runs the statement once a row, binding the row's first types.length values by type. */
  public void update(String sql, JavaType[] types, List<List<Object>> rows) {
    try (PreparedStatement ps = con().prepareStatement(sql)) {
      for (List<Object> row : rows) {
        for (int i = 0; i < types.length; i++) {
          Object v = i < row.size() ? row.get(i) : null;
          if (types[i] == JavaType.UFDouble) {
            ps.setObject(i + 1, ValueUtils.toDb(ValueUtils.convert(v, UFDouble.class)), Types.DECIMAL);
          }
          else if (types[i] == JavaType.Integer) {
            ps.setObject(i + 1, ValueUtils.convert(v, Integer.class), Types.INTEGER);
          }
          else {
            ps.setObject(i + 1, v == null ? null : ValueUtils.toDb(v).toString(), Types.VARCHAR);
          }
        }
        ps.addBatch();
      }
      ps.executeBatch();
    }
    catch (SQLException e) {
      ExceptionUtils.wrappException(e);
    }
  }

  private static class RowSet implements IRowSet {

    private final List<Object[]> rows;

    private int cursor = -1;

    RowSet(List<Object[]> rows) {
      this.rows = rows;
    }

    @Override
    public boolean next() {
      if (this.cursor + 1 >= this.rows.size()) {
        return false;
      }
      this.cursor++;
      return true;
    }

    @Override
    public int size() {
      return this.rows.size();
    }

    private Object value(int index) {
      return this.rows.get(this.cursor)[index];
    }

    @Override
    public String getString(int index) {
      return (String) ValueUtils.convert(value(index), String.class);
    }

    @Override
    public int getInt(int index) {
      return ValueUtils.getInt(value(index));
    }

    @Override
    public UFDouble getUFDouble(int index) {
      Object v = value(index);
      if (v instanceof Number && !(v instanceof BigDecimal)) {
        v = new BigDecimal(v.toString());
      }
      return (UFDouble) ValueUtils.convert(v, UFDouble.class);
    }

    @Override
    public String[] toOneDimensionStringArray() {
      String[] result = new String[this.rows.size()];
      for (int i = 0; i < result.length; i++) {
        result[i] = (String) ValueUtils.convert(this.rows.get(i)[0], String.class);
      }
      return result;
    }
  }
}
