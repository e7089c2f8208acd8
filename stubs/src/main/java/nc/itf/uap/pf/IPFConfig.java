// Stand-in for the process-flow engine's configuration service.
package nc.itf.uap.pf;

import nc.vo.pub.BusinessException;

public interface IPFConfig {

  /**
   * The business type a user can start for the bill type (narrowed by transaction type and org when
   * given) in the current group, null when none.
   */
  String retBusitypeCanStart(String billType, String transType, String pkOrg, String userId)
      throws BusinessException;
}
