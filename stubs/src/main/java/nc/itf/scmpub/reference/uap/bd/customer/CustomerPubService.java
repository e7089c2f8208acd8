// Stand-in for the supply-chain reference to the customer master: credit roots and children of
// customers (bd_customer.pk_custcreditroot) and their credit-control records (bd_custcreditctl).
package nc.itf.scmpub.reference.uap.bd.customer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import nc.impl.pubapp.pattern.data.vo.VOQuery;
import nc.impl.pubapp.pattern.database.DataAccessUtils;
import nc.jdbc.framework.SQLParameter;
import nc.vo.bd.cust.creditctl.CustCreditCtlVO;
import nc.vo.pub.BusinessException;
import nc.vo.pubapp.pattern.data.IRowSet;
import nc.vo.pubapp.pattern.pub.PubAppTool;
import nc.vo.pubapp.pattern.pub.SqlBuilder;

public class CustomerPubService {

  /**
   * Customer to its credit root in the credit org: every customer asked for gets an entry, itself
   * when it has no root (or is unknown). Blank customers are left out.
   */
  public static Map<String, String> queryRootCustomerByCreditType(String[] customers,
      String creditOrg) {
    Set<String> ids = ids(customers);
    Map<String, String> result = new LinkedHashMap<String, String>();
    if (ids.isEmpty()) {
      return result;
    }
    SQLParameter param = new SQLParameter();
    IRowSet set = new DataAccessUtils().query(
        "select pk_customer, pk_custcreditroot from bd_customer where dr = 0 and pk_customer in ("
            + marks(ids, param) + ")", param);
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
    Set<String> ids = ids(rootCusts);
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
            + marks(ids, param) + ") order by pk_customer", param);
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
    Set<String> ids = ids(customers);
    if (ids.isEmpty()) {
      return new CustCreditCtlVO[0];
    }
    SqlBuilder where = new SqlBuilder();
    where.append(" and ");
    where.append("pk_customer", ids.toArray(new String[ids.size()]));
    where.append(" and ");
    where.append("pk_org", pkOrg);
    return new VOQuery<CustCreditCtlVO>(CustCreditCtlVO.class, fields).query(where.toString(),
        "order by pk_customer");
  }

  private static Set<String> ids(String[] values) {
    Set<String> ids = new LinkedHashSet<String>();
    if (values != null) {
      for (String v : values) {
        if (!PubAppTool.isNull(v)) {
          ids.add(v);
        }
      }
    }
    return ids;
  }

  private static String marks(Set<String> ids, SQLParameter param) {
    StringBuilder marks = new StringBuilder();
    for (String id : ids) {
      marks.append(marks.length() == 0 ? "?" : ",?");
      param.addParam(id);
    }
    return marks.toString();
  }
}
