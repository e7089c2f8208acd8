// Stand-in for the org module's finance-org public service, reading org_financeorg.
package nc.pubimpl.org;

import nc.impl.pubapp.pattern.data.vo.VOTool;
import nc.pubitf.org.IFinanceOrgPubService;
import nc.vo.org.FinanceOrgVO;
import nc.vo.pub.BusinessException;

public class FinanceOrgPubServiceImpl implements IFinanceOrgPubService {

  @Override
  public FinanceOrgVO[] queryAllFinanceOrgVOSByGroupID(String pk_group) throws BusinessException {
    return VOTool.load(FinanceOrgVO.class, "select * from org_financeorg where dr = 0 "
        + "and pk_group = ? and enablestate = ? order by pk_financeorg", pk_group,
        Integer.valueOf(FinanceOrgVO.ENABLED));
  }
}
