// Stand-in for the supply-chain reference to the group master: the group's local currency (org_group).
package nc.itf.scmpub.reference.uap.org;

import nc.impl.pubapp.pattern.database.DataAccessUtils;
import nc.jdbc.framework.SQLParameter;
import nc.vo.pubapp.pattern.data.IRowSet;

public class GroupQryService {

  /** The group's local currency, null for an unknown group. */
  public static String queryGroupCurrency(String pk_group) {
    SQLParameter param = new SQLParameter();
    param.addParam(pk_group);
    IRowSet set = new DataAccessUtils().query(
        "select pk_currtype from org_group where dr = 0 and pk_group = ?", param);
    return set.next() ? set.getString(0) : null;
  }
}
