// Stand-in for the host platform's SQL text builder; every condition it writes is set in spaces.
package nc.vo.pubapp.pattern.pub;

public class SqlBuilder {

  private final StringBuilder sql = new StringBuilder();

  private static String quote(String value) {
    return value == null ? "null" : "'" + value.replace("'", "''") + "'";
  }

  public void append(String s) {
    this.sql.append(s);
  }

  public void append(String name, String value) {
    this.sql.append(" ").append(name).append(" = ").append(quote(value)).append(" ");
  }

  public void append(String name, String operator, String value) {
    this.sql.append(" ").append(name).append(" ").append(operator).append(" ").append(quote(value))
        .append(" ");
  }

  /** name in ('a','b'); null elements are left out. */
  public void append(String name, String[] values) {
    appendIn(name, values, true);
  }

  public void append(String name, Integer[] values) {
    appendIn(name, values, false);
  }

  private void appendIn(String name, Object[] values, boolean quoted) {
    StringBuilder in = new StringBuilder();
    if (values != null) {
      for (Object v : values) {
        if (v != null) {
          in.append(in.length() == 0 ? "" : ",").append(quoted ? quote((String) v) : v);
        }
      }
    }
    this.sql.append(" ").append(name).append(" in (").append(in.length() == 0 ? "null" : in)
        .append(") ");
  }

  public void appendIDIsNotNull(String name) {
    this.sql.append(" (").append(name).append(" is not null and ").append(name)
        .append(" <> '~') ");
  }

  public void startParentheses() {
    this.sql.append(" ( ");
  }

  public void endParentheses() {
    this.sql.append(" ) ");
  }

  public void deleteLastChar() {
    if (this.sql.length() > 0) {
      this.sql.deleteCharAt(this.sql.length() - 1);
    }
  }

  @Override
  public String toString() {
    return this.sql.toString();
  }
}
