package nc.bs.credit.engrossmaintain.util;

import nc.impl.pubapp.env.BSContext;
import nc.impl.pubapp.pattern.database.DataAccessUtils;
import nc.jdbc.framework.SQLParameter;

/**
 * 信用控制域匹配
 */
public class MatchCcregion {

  /** The credit orgs (credit-control regions) of the current group; empty when it has none. */
  public String[] getAllCreditOrgs() {
    SQLParameter param = new SQLParameter();
    param.addParam(BSContext.getInstance().getGroupID());
    return new DataAccessUtils().query(
        "select pk_creditctlregion from org_creditctlregion where pk_group = ? and dr = 0 "
            + "order by pk_creditctlregion", param).toOneDimensionStringArray();
  }

}
