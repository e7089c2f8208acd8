/*
 * Immutable lookup key of four strings, each set once by the constructor and exposed only by
 * getters. It does not override equals or hashCode, so two instances with equal values are still
 * distinct keys in a hash map; lookups need the same instance.
 */
package nc.vo.credit.accountcheck;

import java.io.Serializable;

/**
 * 超账期金额校验中要扣减的台账金额（nsubmny）的查询键：信用控制域、信用类型、客户、币种。
 */
public class SubMnyVO implements Serializable {

  private static final long serialVersionUID = 1L;

  private final String controlOrg;

  private final String limitType;

  private final String ccustomerId;

  private final String ccurrencyId;

  public SubMnyVO(String controlOrg, String limitType, String ccustomerId, String ccurrencyId) {
    this.controlOrg = controlOrg;
    this.limitType = limitType;
    this.ccustomerId = ccustomerId;
    this.ccurrencyId = ccurrencyId;
  }

  public String getControlOrg() {
    return this.controlOrg;
  }

  public String getLimitType() {
    return this.limitType;
  }

  public String getCcustomerId() {
    return this.ccustomerId;
  }

  public String getCcurrencyId() {
    return this.ccurrencyId;
  }
}
