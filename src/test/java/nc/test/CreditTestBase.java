package nc.test;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;

import nc.impl.pubapp.env.BSContext;
import nc.impl.pubapp.pattern.database.DataAccessUtils;
import nc.vo.pub.lang.UFDate;
import nc.vo.pub.lang.UFDouble;
import nc.vo.pubapp.pattern.data.IRowSet;

/** Empties the tables a test writes and sets the host context: group G1, business date. */
public abstract class CreditTestBase {

  protected final DataAccessUtils db = new DataAccessUtils();

  /** The tables the test writes, emptied before each test. */
  protected abstract String[] tables();

  @Before
  public void resetDatabase() {
    BSContext.getInstance().setGroupID("G1");
    BSContext.getInstance().setDate(new UFDate("2024-03-15"));
    for (String table : tables()) {
      this.db.update("delete from " + table);
    }
  }

  protected void sql(String... statements) {
    for (String s : statements) {
      this.db.update(s);
    }
  }

  /** The rows of a query, each column as text. */
  protected List<List<String>> rows(String sql, int columns) {
    IRowSet set = this.db.query(sql);
    List<List<String>> rows = new ArrayList<List<String>>();
    while (set.next()) {
      List<String> row = new ArrayList<String>();
      for (int i = 0; i < columns; i++) {
        row.add(set.getString(i));
      }
      rows.add(row);
    }
    return rows;
  }

  protected UFDouble amount(String sql) {
    IRowSet set = this.db.query(sql);
    return set.next() ? set.getUFDouble(0) : null;
  }

  protected static UFDouble mny(String value) {
    return new UFDouble(value);
  }
}
