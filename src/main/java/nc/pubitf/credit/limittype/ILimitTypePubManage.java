package nc.pubitf.credit.limittype;

import java.util.List;
import java.util.Map;

import nc.vo.credit.limittype.entity.LimitTypeVO;
import nc.vo.credit.limittype.pub.MatchLimitTypePara;
import nc.vo.pub.BusinessException;

/**
 * 信用类型公共服务：按产品线、交易类型、渠道类型匹配信用类型
 */
public interface ILimitTypePubManage {

  /**
   * The limit types that match each parameter, keyed by product line + transaction type +
   * channel; a parameter that matches none has no key.
   */
  Map<String, List<LimitTypeVO>> getMatchLimitType(LimitTypeVO[] vos, MatchLimitTypePara[] paras)
      throws BusinessException;

  /** The same, among the limit types of the credit org. */
  Map<String, List<LimitTypeVO>> getMatchLimitType(String creditorg, MatchLimitTypePara[] paras)
      throws BusinessException;
}
