package nc.bs.credit.engrossmaintain.util;

import java.util.ArrayList;
import java.util.List;

import nc.bs.credit.pub.CreditCommonUtil;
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

  /**
   * The customers among custs that are under credit control in the credit org (a
   * bd_custcreditctl row); nulls are left out, never null.
   */
  public List<String> queryCustAssignCreditOrg(String[] custs, String creditorg) {
    List<String> list = new ArrayList<String>();
    if (custs == null || custs.length == 0 || creditorg == null) {
      return list;
    }
    StringBuilder sql = new StringBuilder("select distinct pk_customer from bd_custcreditctl "
        + "where dr = 0 and pk_org = ? and pk_customer");
    SQLParameter param = new SQLParameter();
    param.addParam(creditorg);
    CreditCommonUtil.appendIn(sql, param, custs);
    for (String cust : new DataAccessUtils().query(sql.toString(), param)
        .toOneDimensionStringArray()) {
      list.add(cust);
    }
    return list;
  }

}
