// Stand-in for the receivables module's public service to supply chain.
package nc.pubitf.arap.bill;

import java.util.Map;

import nc.vo.arap.basebill.PeriodpaymentParaVO;
import nc.vo.arap.basebill.PeriodpaymentReturnVO;
import nc.vo.pub.BusinessException;

// Account-period figures of open receivables at a date.
public interface IArapBillPubServiceForSCM {

  /**
   * Per parameter (key creditorg + climittype + customer) one result per currency: the overdue
   * money, the largest overdue days and the largest inner overdue days; a parameter with nothing
   * overdue is left out.
   */
  Map<String, PeriodpaymentReturnVO[]> getMoneyForPeriodpaymentCheck(PeriodpaymentParaVO[] paras)
      throws BusinessException;

  /** Per parameter (same key) every open receivable row with its overdue days. */
  Map<String, PeriodpaymentReturnVO[]> getMoneyForPeriodpaymentCheckAll(PeriodpaymentParaVO[] paras)
      throws BusinessException;
}
