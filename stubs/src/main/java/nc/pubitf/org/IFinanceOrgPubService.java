// Stand-in for the org module's finance-org public service.
package nc.pubitf.org;

import nc.vo.org.FinanceOrgVO;
import nc.vo.pub.BusinessException;

public interface IFinanceOrgPubService {

  /** The enabled finance orgs of the group. */
  FinanceOrgVO[] queryAllFinanceOrgVOSByGroupID(String pk_group) throws BusinessException;
}
