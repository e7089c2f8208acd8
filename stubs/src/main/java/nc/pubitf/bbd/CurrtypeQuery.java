// Stand-in for the base data currency query: reads bd_currtype.
package nc.pubitf.bbd;

import nc.impl.pubapp.pattern.data.vo.VOQuery;
import nc.vo.bd.currtype.CurrtypeVO;

public class CurrtypeQuery {

  private static final CurrtypeQuery INSTANCE = new CurrtypeQuery();

  public static CurrtypeQuery getInstance() {
    return INSTANCE;
  }

  /** The currency, null when the id is null or unknown. */
  public CurrtypeVO getCurrtypeVO(String pk_currtype) {
    if (pk_currtype == null) {
      return null;
    }
    CurrtypeVO[] vos = new VOQuery<CurrtypeVO>(CurrtypeVO.class).query(new String[] {pk_currtype});
    return vos.length == 0 ? null : vos[0];
  }
}
