package nc.bs.credit.recalculation.util;

import java.util.Map;

import nc.bs.framework.common.NCLocator;
import nc.pubitf.org.ICreditCtlRegionPubService;
import nc.vo.pub.BusinessException;

/**
 * 获取信用组织对应的结算组织（财务组织）
 */
public class GetCsettorgOrgForRecal {

  /**
   * Credit org to the settlement orgs it covers; credit orgs covering none are absent. Null for no
   * credit orgs.
   */
  public Map<String, String[]> getCsettorgsForReCal(String[] creditorgs)
      throws BusinessException {
    if (null == creditorgs) {
      return null;
    }
    ICreditCtlRegionPubService service =
        NCLocator.getInstance().lookup(ICreditCtlRegionPubService.class);
    return service.getCreditCtlRegionFinanceOrgMapByIDS(creditorgs);
  }

}
