// Stand-in for the host platform's VO delete by primary key.
package nc.impl.pubapp.pattern.data.vo;

import java.util.Collections;

import nc.vo.pub.SuperVO;

public class VODelete<E extends SuperVO> {

  public void delete(E[] vos) {
    if (vos == null) {
      return;
    }
    for (E vo : vos) {
      VOTool.execute("delete from " + vo.getTableName() + " where " + vo.getPKFieldName() + " = ?",
          Collections.<Object> singletonList(vo.getPrimaryKey()));
    }
  }
}
