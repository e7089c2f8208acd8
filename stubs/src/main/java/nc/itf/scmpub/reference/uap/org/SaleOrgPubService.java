// Stand-in for the supply-chain reference to the sales-org master (org_salesorg and its parent link).
package nc.itf.scmpub.reference.uap.org;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import nc.impl.pubapp.pattern.database.DataAccessUtils;
import nc.jdbc.framework.SQLParameter;
import nc.vo.bd.accessor.IBDData;
import nc.vo.pubapp.pattern.data.IRowSet;
import nc.vo.pubapp.pattern.pub.PubAppTool;

public class SaleOrgPubService {

  /**
   * The parent sales orgs of the org in the group, nearest first, the org itself first when
   * includeSelf.
   */
  public static List<IBDData> queryFatherSale(String pk_group, String pk_salesorg,
      boolean includeSelf) {
    List<IBDData> result = new ArrayList<IBDData>();
    Set<String> seen = new HashSet<String>();
    String current = pk_salesorg;
    boolean self = true;
    while (!PubAppTool.isNull(current) && seen.add(current)) {
      SQLParameter param = new SQLParameter();
      param.addParam(current);
      param.addParam(pk_group);
      IRowSet set = new DataAccessUtils().query("select pk_salesorg, pk_fatherorg "
          + "from org_salesorg where dr = 0 and pk_salesorg = ? and pk_group = ?", param);
      if (!set.next()) {
        break;
      }
      if (!self || includeSelf) {
        result.add(new SaleOrg(set.getString(0)));
      }
      self = false;
      current = set.getString(1);
    }
    return result;
  }

  private static class SaleOrg implements IBDData {

    private final String pk;

    SaleOrg(String pk) {
      this.pk = pk;
    }

    @Override
    public String getPk() {
      return this.pk;
    }
  }
}
