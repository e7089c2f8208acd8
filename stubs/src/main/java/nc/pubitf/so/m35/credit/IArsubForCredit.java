// Stand-in for the sale module's customer charge service for the credit module.
package nc.pubitf.so.m35.credit;

import nc.vo.pub.BusinessException;
import nc.vo.so.m35.entity.ArsubViewVO;

public interface IArsubForCredit {

  /** sql selects charge line ids (carsubbid); one view per line found, with its head. */
  ArsubViewVO[] queryArSubViewVO(String sql) throws BusinessException;
}
