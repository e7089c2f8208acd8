package nc.itf.credit.engrossmaintain;

import java.io.Serializable;
import java.util.Map;

import nc.vo.pub.BusinessException;

/**
 * 信用占用维护服务：销售出库单经 saga 回调时，由上游服务调用，写入待处理占用
 */
public interface IMaintainAccountManage {

  /** The occupation changes to save, under this key of the callback parameters. */
  String MAPARAM = "MAPARAM";

  /** Saves the occupation changes (AccountMnyPVO[]) held under MAPARAM to so_accountmny_p. */
  void maintainAccountMny(Map<String, Serializable> param) throws BusinessException;
}
