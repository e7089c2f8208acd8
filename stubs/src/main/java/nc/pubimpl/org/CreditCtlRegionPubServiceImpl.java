// Stand-in for the org module's credit-control region service, reading org_creditctlregion_fi.
package nc.pubimpl.org;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import nc.impl.pubapp.pattern.data.vo.VOTool;
import nc.impl.pubapp.pattern.database.DataAccessUtils;
import nc.jdbc.framework.SQLParameter;
import nc.pubitf.org.ICreditCtlRegionPubService;
import nc.vo.pub.BusinessException;
import nc.vo.pubapp.pattern.data.IRowSet;

public class CreditCtlRegionPubServiceImpl implements ICreditCtlRegionPubService {

  @Override
  public Map<String, String[]> getCreditCtlRegionFinanceOrgMapByIDS(String[] creditorgs)
      throws BusinessException {
    Map<String, String[]> result = new LinkedHashMap<String, String[]>();
    SQLParameter param = new SQLParameter();
    IRowSet set = new DataAccessUtils().query("select pk_creditctlregion, pk_financeorg "
        + "from org_creditctlregion_fi where dr = 0 and pk_creditctlregion in ("
        + VOTool.marks(VOTool.ids(creditorgs), param)
        + ") order by pk_creditctlregion, pk_financeorg", param);
    Map<String, List<String>> lists = new LinkedHashMap<String, List<String>>();
    while (set.next()) {
      List<String> list = lists.get(set.getString(0));
      if (list == null) {
        list = new ArrayList<String>();
        lists.put(set.getString(0), list);
      }
      if (!list.contains(set.getString(1))) {
        list.add(set.getString(1));
      }
    }
    for (Map.Entry<String, List<String>> entry : lists.entrySet()) {
      result.put(entry.getKey(), entry.getValue().toArray(new String[entry.getValue().size()]));
    }
    return result;
  }
}
