// Stand-in for the org module's public service on credit-control regions (the credit orgs).
package nc.pubitf.org;

import java.util.Map;

import nc.vo.pub.BusinessException;

public interface ICreditCtlRegionPubService {

  /**
   * Credit org to the finance (settlement) orgs it covers; credit orgs that cover none are left
   * out.
   */
  Map<String, String[]> getCreditCtlRegionFinanceOrgMapByIDS(String[] creditorgs)
      throws BusinessException;
}
