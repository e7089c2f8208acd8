/*
 * Queries credit amounts with a condition fragment that the caller builds.
 */
package nc.impl.credit.creditamount;

import nc.impl.pubapp.pattern.data.vo.VOQuery;
import nc.vo.credit.creditamount.entity.CreditAmountVO;
import nc.vo.pub.BusinessException;

/**
 * 授信额度维护
 */
public class CreditAmountManageImpl {

  /**
   * 按条件查询授信额度
   *
   * @param where 以 " and " 开头的条件片段
   * @return 未删除的授信额度，没有时为空数组
   */
  public CreditAmountVO[] queryCreditAmount(String where) throws BusinessException {
    // The second argument is null, so the whole filter comes from where.
    return new VOQuery<CreditAmountVO>(CreditAmountVO.class).query(where, null);
  }
}
