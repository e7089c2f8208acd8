/*
 * Exposes the business date held by the shared BSContext instance.
 */
package nc.vo.credit.util;

import nc.impl.pubapp.env.BSContext;
import nc.vo.pub.lang.UFDate;

/**
 * 时间工具
 */
public class TimeUtils {

  /** 服务器业务日期：上下文的业务日期，未设置时为当天 */
  public static UFDate getsrvBaseDate() {
    return BSContext.getInstance().getDate();
  }
}
