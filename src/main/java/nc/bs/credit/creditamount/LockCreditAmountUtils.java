/*
 * Guards credit-amount maintenance by locking a key built from the credit org; a failed lock
 * aborts the call with a localized message.
 */
package nc.bs.credit.creditamount;

import nc.bs.uap.lock.PKLock;
import nc.vo.ml.NCLangRes4VoTransl;
import nc.vo.pub.BusinessException;

/**
 * 授信额度维护加锁：按授信组织加业务锁，事务结束时释放
 */
public class LockCreditAmountUtils {

  private static final String LOCK_PREFIX = "credit_amount_";

  public static void lockCreditAmount4Maintain(String pk_org) throws BusinessException {
    // A false result means the key could not be locked, and the caller gets a BusinessException.
    if (!PKLock.getInstance().addBatchDynamicLock(new String[] {LOCK_PREFIX + pk_org})) {
      throw new BusinessException(NCLangRes4VoTransl.getNCLangRes().getStrByID("4032001_0",
          "creditamount-lock"));
    }
  }
}
