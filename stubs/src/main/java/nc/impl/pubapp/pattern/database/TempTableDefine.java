// Stand-in for the host platform's id temp table.
package nc.impl.pubapp.pattern.database;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import nc.vo.pub.JavaType;

// A new table (id1, id2, id3) holding the three arrays zipped row by row.
public class TempTableDefine {

  public String get(String[] ids1, String[] ids2, String[] ids3) {
    String name = "tmp_" + UUID.randomUUID().toString().replace("-", "").substring(0, 16);
    DataAccessUtils util = new DataAccessUtils();
    util.update("create table " + name
        + " (id1 varchar(20), id2 varchar(20), id3 varchar(20))");
    List<List<Object>> rows = new ArrayList<List<Object>>();
    for (int i = 0; i < ids1.length; i++) {
      List<Object> row = new ArrayList<Object>();
      row.add(ids1[i]);
      row.add(ids2 == null ? null : ids2[i]);
      row.add(ids3 == null ? null : ids3[i]);
      rows.add(row);
    }
    if (!rows.isEmpty()) {
      util.update("insert into " + name + " (id1, id2, id3) values (?,?,?)",
          new JavaType[] {JavaType.String, JavaType.String, JavaType.String}, rows);
    }
    return name;
  }
}
