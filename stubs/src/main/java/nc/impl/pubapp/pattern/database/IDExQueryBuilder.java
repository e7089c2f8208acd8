// Stand-in for the host platform's id condition builder: col in ('a','b').
package nc.impl.pubapp.pattern.database;

import nc.vo.pubapp.pattern.pub.SqlBuilder;

public class IDExQueryBuilder {

  /** The host spills long id lists into this temp table; the stand-in always writes an in list. */
  public IDExQueryBuilder(String tempTableName) {
    // the in list needs no temp table
  }

  public String buildSQL(String column, String[] ids) {
    SqlBuilder sql = new SqlBuilder();
    sql.append(column, ids);
    return sql.toString();
  }
}
