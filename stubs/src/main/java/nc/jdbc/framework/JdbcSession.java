// Stand-in for the host platform's JDBC session: a statement batch on the shared connection.
package nc.jdbc.framework;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

public class JdbcSession {

  private final Connection connection;

  private Statement batch;

  JdbcSession(Connection connection) {
    this.connection = connection;
  }

  public void addBatch(String sql) throws SQLException {
    if (this.batch == null) {
      this.batch = this.connection.createStatement();
    }
    this.batch.addBatch(sql);
  }

  /** Runs the batch and answers the rows it touched in all. */
  public int executeBatch() throws SQLException {
    if (this.batch == null) {
      return 0;
    }
    int total = 0;
    for (int n : this.batch.executeBatch()) {
      total += Math.max(n, 0);
    }
    return total;
  }

  void close() {
    if (this.batch != null) {
      try {
        this.batch.close();
      }
      catch (SQLException e) {
        // closing only
      }
      this.batch = null;
    }
  }
}
