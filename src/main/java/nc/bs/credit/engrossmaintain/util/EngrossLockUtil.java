/*
 * Locks every given credit org in one batch before occupation rows change; null or empty input
 * locks nothing.
 */
package nc.bs.credit.engrossmaintain.util;

import nc.bs.uap.lock.PKLock;
import nc.vo.ml.NCLangRes4VoTransl;
import nc.vo.pubapp.pattern.exception.ExceptionUtils;

/**
 * 信用占用加锁：按信用控制域加锁，事务结束时释放
 */
public class EngrossLockUtil {

  private static final String LOCK_PREFIX = "credit_engross_";

  public void engrossLock(String[] creditorgs) {
    if (creditorgs == null || creditorgs.length == 0) {
      return;
    }
    String[] keys = new String[creditorgs.length];
    for (int i = 0; i < creditorgs.length; i++) {
      keys[i] = LOCK_PREFIX + creditorgs[i];
    }
    // All keys go in one batch call; if it fails, a localized business exception is raised.
    if (!PKLock.getInstance().addBatchDynamicLock(keys)) {
      ExceptionUtils.wrappBusinessException(NCLangRes4VoTransl.getNCLangRes().getStrByID("4032001_0",
          "engross-lock"));
    }
  }

}
