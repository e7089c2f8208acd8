package nc.itf.credit.limittype;

import nc.vo.credit.limittype.entity.LimitTypeVO;
import nc.vo.pub.BusinessException;

/**
 * 信用类型查询服务
 */
public interface ILimitTypeQuery {

  /** The limit types of the credit orgs, with their details. */
  LimitTypeVO[] queryVOByCOrg(String[] creditorgs) throws BusinessException;
}
