/*
 * Picks the credit amount version that is in force on a given date.
 */
package nc.vo.credit.util;

import nc.vo.credit.creditamount.entity.CreditAmountVO;
import nc.vo.pub.lang.UFDate;

/**
 * 授信额度工具
 */
public class CreditAmountUtil {

  /**
   * 同一授信额度最小单元的多个版本中，在指定日期有效的版本：起止日期包含该日期（含两端）且开始日期最晚的一条，
   * 开始日期相同时取在前的一条。没有时为 null。
   */
  public static CreditAmountVO getStrictCreditAmount(UFDate date, CreditAmountVO[] vos) {
    if (date == null || vos == null) {
      return null;
    }
    CreditAmountVO ret = null;
    for (CreditAmountVO vo : vos) {
      if (vo == null || vo.getDfromdate() == null || vo.getDtodate() == null
          || vo.getDfromdate().after(date) || vo.getDtodate().before(date)) {
        continue;
      }
      // Strict after keeps the first of equal start dates. For example, versions starting
      // 2024-01-01 and 2024-06-01 both cover 2024-06-15, and the 06-01 version wins.
      if (ret == null || vo.getDfromdate().after(ret.getDfromdate())) {
        ret = vo;
      }
    }
    return ret;
  }
}
