/*
 * Takes the occupation changes out of the callback parameters and passes them to
 * MaintainAccountMny for saving.
 */
package nc.impl.credit.engrossmaintain;

import java.io.Serializable;
import java.util.Map;

import nc.bs.credit.engrossmaintain.util.MaintainAccountMny;
import nc.itf.credit.engrossmaintain.IMaintainAccountManage;
import nc.vo.credit.engrossmaintain.entity.AccountMnyPVO;
import nc.vo.pub.BusinessException;

/**
 * 信用占用维护服务实现
 */
public class MaintainAccountManageImpl implements IMaintainAccountManage {

  @Override
  public void maintainAccountMny(Map<String, Serializable> param) throws BusinessException {
    // A null parameter map saves nothing and returns.
    if (param == null) {
      return;
    }
    // The cast is unchecked, so a value of another type under MAPARAM fails here with a
    // ClassCastException.
    AccountMnyPVO[] vos = (AccountMnyPVO[]) param.get(MAPARAM);
    new MaintainAccountMny().save(vos);
  }
}
