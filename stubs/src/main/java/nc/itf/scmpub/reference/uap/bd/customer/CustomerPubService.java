// Stand-in for the supply-chain reference to the customer master.
package nc.itf.scmpub.reference.uap.bd.customer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import nc.impl.pubapp.pattern.data.vo.VOTool;
import nc.impl.pubapp.pattern.database.DataAccessUtils;
import nc.jdbc.framework.SQLParameter;
import nc.vo.bd.cust.creditctl.CustCreditCtlVO;
import nc.vo.pub.BusinessException;
import nc.vo.pubapp.pattern.data.IRowSet;
import nc.vo.pubapp.pattern.pub.PubAppTool;

// Credit roots and children of customers (bd_customer.pk_custcreditroot) and their credit-control
// records (bd_custcreditctl).
public class CustomerPubService {

  /**
   * Customer to its credit root in the credit org: every customer asked for gets an entry, itself
   * when it has no root (or is unknown). Blank customers are left out.
   */
  public static Map<String, String> queryRootCustomerByCreditType(String[] customers,
      String creditOrg) {
    Set<String> ids = VOTool.ids(customers);
    Map<String, String> result = new LinkedHashMap<String, String>();
    if (ids.isEmpty()) {
      return result;
    }
    SQLParameter param = new SQLParameter();
    IRowSet set = new DataAccessUtils().query(
        "select pk_customer, pk_custcreditroot from bd_customer where dr = 0 and pk_customer in ("
            + VOTool.marks(ids, param) + ")", param);
    Map<String, String> roots = new HashMap<String, String>();
    while (set.next()) {
      roots.put(set.getString(0), set.getString(1));
    }
    for (String id : ids) {
      String root = roots.get(id);
      result.put(id, PubAppTool.isNull(root) ? id : root);
    }
    return result;
  }

  /** The stand-in keeps one customer hierarchy, so the business-period root is the credit root. */
  public static Map<String, String> queryRootCustomerByPeriodType(String[] customers, String cOrg)
      throws BusinessException {
    return queryRootCustomerByCreditType(customers, cOrg);
  }

  /** Root customer to itself and the customers whose credit root it is; one entry per root. */
  public static Map<String, List<String>> queryChildCustomerByPeriodType(String[] rootCusts,
      String cOrg) throws BusinessException {
    Set<String> ids = VOTool.ids(rootCusts);
    Map<String, List<String>> result = new LinkedHashMap<String, List<String>>();
    for (String id : ids) {
      List<String> children = new ArrayList<String>();
      children.add(id);
      result.put(id, children);
    }
    if (ids.isEmpty()) {
      return result;
    }
    SQLParameter param = new SQLParameter();
    IRowSet set = new DataAccessUtils().query(
        "select pk_custcreditroot, pk_customer from bd_customer where dr = 0 and pk_custcreditroot in ("
            + VOTool.marks(ids, param) + ") order by pk_customer", param);
    while (set.next()) {
      List<String> children = result.get(set.getString(0));
      if (!children.contains(set.getString(1))) {
        children.add(set.getString(1));
      }
    }
    return result;
  }

  /** The credit-control records of the customers in the org, reading the fields asked for. */
  public static CustCreditCtlVO[] getCustCreditCtlVO(String[] customers, String pkOrg,
      String[] fields) {
    Set<String> ids = VOTool.ids(customers);
    if (ids.isEmpty()) {
      return new CustCreditCtlVO[0];
    }
    SQLParameter param = new SQLParameter();
    param.addParam(pkOrg);
    String columns = fields == null ? "*" : "pk_custcreditctl, " + String.join(", ", fields);
    String sql = "select " + columns + " from bd_custcreditctl where dr = 0 and pk_org = ? and pk_customer in ("
        + VOTool.marks(ids, param) + ") order by pk_customer";
    return VOTool.load(CustCreditCtlVO.class, sql, param.getParameters().toArray());
  }
}
