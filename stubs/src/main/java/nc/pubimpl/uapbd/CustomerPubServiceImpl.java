// Stand-in for the customer master's public service.
package nc.pubimpl.uapbd;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import nc.impl.pubapp.pattern.data.vo.VOTool;
import nc.impl.pubapp.pattern.database.DataAccessUtils;
import nc.itf.scmpub.reference.uap.bd.customer.CustomerPubService;
import nc.jdbc.framework.SQLParameter;
import nc.pubitf.uapbd.ICustomerPubService;
import nc.vo.pub.BusinessException;
import nc.vo.pubapp.pattern.data.IRowSet;

// Over bd_custcreditctl and the credit roots of bd_customer.
public class CustomerPubServiceImpl implements ICustomerPubService {

  @Override
  public String[] queryAssignToCreditCustIDs(String creditlevel, String pk_org)
      throws BusinessException {
    SQLParameter param = new SQLParameter();
    param.addParam(creditlevel);
    param.addParam(pk_org);
    IRowSet set = new DataAccessUtils().query("select distinct pk_customer from bd_custcreditctl "
        + "where dr = 0 and creditlevel = ? and pk_org = ? order by pk_customer", param);
    return set.toOneDimensionStringArray();
  }

  @Override
  public Map<String, String> queryRootCustomerByCtrlType(String[] custIds, String pk_org,
      int ctrlType) throws BusinessException {
    Map<String, String> result = new LinkedHashMap<String, String>();
    if (ctrlType != CTRLTYPE_CREDIT || custIds == null || custIds.length == 0) {
      return result;
    }
    // the customers under credit control in the org
    SQLParameter param = new SQLParameter();
    param.addParam(pk_org);
    IRowSet set = new DataAccessUtils().query("select pk_customer from bd_custcreditctl "
        + "where dr = 0 and creditcontrol = 'Y' and pk_org = ? and pk_customer in ("
        + VOTool.marks(VOTool.ids(custIds), param) + ")", param);
    Set<String> controlled = new LinkedHashSet<String>();
    while (set.next()) {
      controlled.add(set.getString(0));
    }
    List<String> asked = new ArrayList<String>();
    for (String id : custIds) {
      if (controlled.contains(id)) {
        asked.add(id);
      }
    }
    result.putAll(CustomerPubService.queryRootCustomerByCreditType(
        asked.toArray(new String[asked.size()]), pk_org));
    return result;
  }
}
