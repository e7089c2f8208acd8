// Stand-in for the customer master's public service.
package nc.pubitf.uapbd;

import java.util.Map;

import nc.vo.pub.BusinessException;

// Customers assigned to a credit level and their root customers by control type.
public interface ICustomerPubService {

  /** Control type of queryRootCustomerByCtrlType: credit. */
  int CTRLTYPE_CREDIT = 1;

  /** The customers whose credit-control record in the org carries the credit level. */
  String[] queryAssignToCreditCustIDs(String creditlevel, String pk_org) throws BusinessException;

  /**
   * Customer to its root customer for the control type, for the customers under that control in
   * the org; the others are left out.
   */
  Map<String, String> queryRootCustomerByCtrlType(String[] custIds, String pk_org, int ctrlType)
      throws BusinessException;
}
