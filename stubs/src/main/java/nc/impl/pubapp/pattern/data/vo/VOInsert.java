// Stand-in for the host platform's VO insert: new keys, dr = 0, null ids stored as "~".
package nc.impl.pubapp.pattern.data.vo;

import java.util.ArrayList;
import java.util.List;

import nc.vo.pub.SuperVO;

public class VOInsert<E extends SuperVO> {

  /** Inserts the VOs and answers them with their new keys. */
  public E[] insert(E[] vos) {
    if (vos == null) {
      return vos;
    }
    for (E vo : vos) {
      if (vo.getPrimaryKey() == null) {
        vo.setPrimaryKey(VOTool.newKey());
      }
      List<String> names = VOTool.storedAttributes(vo);
      StringBuilder cols = new StringBuilder();
      StringBuilder marks = new StringBuilder();
      List<Object> params = new ArrayList<Object>();
      for (String name : names) {
        cols.append(cols.length() == 0 ? "" : ",").append(name);
        marks.append(marks.length() == 0 ? "?" : ",?");
        Object v = VOTool.dbValue(vo, name);
        params.add("dr".equals(name) && v == null ? Integer.valueOf(0) : v);
      }
      VOTool.execute("insert into " + vo.getTableName() + " (" + cols + ") values (" + marks + ")",
          params);
    }
    return vos;
  }
}
