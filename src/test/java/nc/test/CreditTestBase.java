package nc.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.function.ThrowingRunnable;

import nc.impl.pubapp.env.BSContext;
import nc.impl.pubapp.pattern.database.DataAccessUtils;
import nc.vo.ml.NCLangRes4VoTransl;
import nc.vo.pub.lang.UFDate;
import nc.vo.pub.lang.UFDouble;
import nc.vo.pubapp.pattern.data.IRowSet;

/** Empties the tables a test writes and sets the host context: group G1, business date. */
public abstract class CreditTestBase {

  private static final DataAccessUtils DB = new DataAccessUtils();

  /** The tables the test writes, emptied before each test. */
  protected abstract String[] tables();

  @Before
  public void resetDatabase() {
    BSContext.getInstance().setGroupID("G1");
    BSContext.getInstance().setDate(new UFDate("2024-03-15"));
    for (String table : tables()) {
      sql("delete from " + table);
    }
  }

  /** Runs the statements on the shared connection. */
  public static void sql(String... statements) {
    for (String s : statements) {
      DB.update(s);
    }
  }

  /** The rows of a query, each column as text. */
  protected static List<List<String>> rows(String sql, int columns) {
    IRowSet set = DB.query(sql);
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

  protected static UFDouble mny(String value) {
    return new UFDouble(value);
  }

  /** The module's text of a message id. */
  protected static String text(String id) {
    return NCLangRes4VoTransl.getNCLangRes().getStrByID("4032001_0", id);
  }

  /** The call fails with the module's text of the message id, and the module has a text for it. */
  protected static void assertFails(String id, ThrowingRunnable call) {
    assertFails(Exception.class, id, call);
  }

  /** The same, the call failing with an exception of the type. */
  protected static void assertFails(Class<? extends Exception> type, String id, ThrowingRunnable call) {
    assertNotEquals(id, text(id));
    assertEquals(text(id), assertThrows(type, call).getMessage());
  }
}
