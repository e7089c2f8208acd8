// Stand-in for the host platform's temp tables.
package nc.impl.pubapp.pattern.database;

// An ordinary table on the shared connection, created when absent and emptied when present.
public class TempTable {

  /** columns and types pair up, e.g. {"pk_org"} and {"varchar(20)"}. */
  public String getTempTable(String name, String[] columns, String[] types) {
    StringBuilder sql = new StringBuilder("create table if not exists ").append(name).append(" (");
    for (int i = 0; i < columns.length; i++) {
      sql.append(i == 0 ? "" : ",").append(columns[i]).append(" ").append(types[i]);
    }
    sql.append(")");
    DataAccessUtils util = new DataAccessUtils();
    util.update(sql.toString());
    util.update("delete from " + name);
    return name;
  }
}
