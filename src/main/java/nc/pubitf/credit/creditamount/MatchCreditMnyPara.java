/*
 * Immutable request for one credit-amount match. Every field is final and is set only by the
 * constructor, and only getters follow, so an instance cannot change after it is built.
 */
package nc.pubitf.credit.creditamount;

import java.io.Serializable;

import nc.vo.pub.lang.UFBoolean;

/**
 * 授信额度匹配参数：授信组织、额度类型、信用维度，以及额度类型是否累加授信额度
 */
public class MatchCreditMnyPara implements Serializable {

  private static final long serialVersionUID = 1L;

  private final String pk_org;

  private final String climittypeid;

  private final String csaleorgid;

  private final String csaledeptid;

  private final String cemployeeid;

  private final String ccustomerid;

  private final UFBoolean creditadd;

  /**
   * Stores each argument as given, with no null or format checks.
   */
  public MatchCreditMnyPara(String pk_org, String climittypeid, String csaleorgid,
      String csaledeptid, String cemployeeid, String ccustomerid, UFBoolean creditadd) {
    this.pk_org = pk_org;
    this.climittypeid = climittypeid;
    this.csaleorgid = csaleorgid;
    this.csaledeptid = csaledeptid;
    this.cemployeeid = cemployeeid;
    this.ccustomerid = ccustomerid;
    this.creditadd = creditadd;
  }

  public String getPk_org() {
    return this.pk_org;
  }

  public String getClimittypeid() {
    return this.climittypeid;
  }

  public String getCsaleorgid() {
    return this.csaleorgid;
  }

  public String getCsaledeptid() {
    return this.csaledeptid;
  }

  public String getCemployeeid() {
    return this.cemployeeid;
  }

  public String getCcustomerid() {
    return this.ccustomerid;
  }

  public UFBoolean getCreditadd() {
    return this.creditadd;
  }
}
