// Stand-in for the host platform's VO update by primary key.
package nc.impl.pubapp.pattern.data.vo;

import java.util.ArrayList;
import java.util.List;

import nc.vo.pub.SuperVO;

public class VOUpdate<E extends SuperVO> {

  public E[] update(E[] vos) {
    return update(vos, null);
  }

  /** Writes the named attributes (all stored ones when null) of each VO. */
  public E[] update(E[] vos, String[] names) {
    if (vos == null) {
      return vos;
    }
    for (E vo : vos) {
      List<String> items = new ArrayList<String>();
      if (names == null) {
        items.addAll(VOTool.storedAttributes(vo));
        items.remove(vo.getPKFieldName());
      }
      else {
        for (String n : names) {
          items.add(n.toLowerCase());
        }
      }
      StringBuilder set = new StringBuilder();
      List<Object> params = new ArrayList<Object>();
      for (String name : items) {
        set.append(set.length() == 0 ? "" : ",").append(name).append(" = ?");
        params.add(VOTool.dbValue(vo, name));
      }
      params.add(vo.getPrimaryKey());
      VOTool.execute("update " + vo.getTableName() + " set " + set + " where "
          + vo.getPKFieldName() + " = ?", params);
    }
    return vos;
  }
}
