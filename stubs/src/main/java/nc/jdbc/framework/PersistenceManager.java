// Stand-in for the host platform's persistence layer.
package nc.jdbc.framework;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Scanner;

// It also holds the one H2 connection of the JVM, opened on first use; opening it runs the
// platform's schema script, then the module's.
public class PersistenceManager {

  private static final String[] SCRIPTS = {"/platform_schema.sql", "/credit_schema.sql"};

  private static Connection connection;

  private JdbcSession session;

  /** The shared connection; H2 in memory in SQL Server mode. */
  public static synchronized Connection getConnection() {
    if (connection == null) {
      try {
        Connection c = DriverManager.getConnection(
            "jdbc:h2:mem:credit;MODE=MSSQLServer;DB_CLOSE_DELAY=-1;NON_KEYWORDS=VALUE", "sa", "");
        for (String script : SCRIPTS) {
          runScript(c, script);
        }
        connection = c;
      }
      catch (SQLException e) {
        throw new IllegalStateException(e);
      }
    }
    return connection;
  }

  private static void runScript(Connection c, String resource) throws SQLException {
    InputStream in = PersistenceManager.class.getResourceAsStream(resource);
    if (in == null) {
      throw new IllegalStateException("schema script not found: " + resource);
    }
    Scanner scanner = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter(";\\s*(\\r?\\n|$)");
    try (Statement st = c.createStatement()) {
      while (scanner.hasNext()) {
        String sql = scanner.next().replaceAll("(?m)^\\s*--.*$", "").trim();
        if (sql.length() > 0) {
          st.execute(sql);
        }
      }
    }
    finally {
      scanner.close();
    }
  }

  public static PersistenceManager getInstance(String dataSource) {
    return new PersistenceManager();
  }

  /** The same session on every call, until release. */
  public JdbcSession getJdbcSession() {
    if (this.session == null) {
      this.session = new JdbcSession(getConnection());
    }
    return this.session;
  }

  public void release() {
    if (this.session != null) {
      this.session.close();
      this.session = null;
    }
  }
}
