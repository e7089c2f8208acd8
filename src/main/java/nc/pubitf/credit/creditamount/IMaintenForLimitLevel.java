package nc.pubitf.credit.creditamount;

import nc.vo.credit.limitlevel.entity.LimitLevelVO;
import nc.vo.pub.BusinessException;

/**
 * 信用等级额度维护客户的授信额度
 */
public interface IMaintenForLimitLevel {

  /** 信用等级下每个根客户按等级额度生成或更新客户维度的授信额度 */
  void updateForLimitLevel(LimitLevelVO[] vos) throws BusinessException;
}
