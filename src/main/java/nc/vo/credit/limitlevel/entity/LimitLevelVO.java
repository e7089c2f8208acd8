/*
 * Stores one credit level limit row: group, credit-granting organization, limit type, credit
 * level, currency, limit amount, and the from and to dates of its period. All fields go through
 * plain accessors, with no table or key overrides.
 */
package nc.vo.credit.limitlevel.entity;

import nc.vo.pub.SuperVO;
import nc.vo.pub.lang.UFDate;
import nc.vo.pub.lang.UFDouble;

/**
 * 信用等级额度：某授信组织下一个信用等级、额度类型、币种在一个期间内的额度
 */
public class LimitLevelVO extends SuperVO {

  private static final long serialVersionUID = 1L;

  private String pk_group;

  /** 授信组织 */
  private String pk_org;

  private String climittypeid;

  /** 信用等级，即客户信用控制档案上的信用等级 */
  private String ccreditlevelid;

  private String ccurrencyid;

  /**
   * UFDouble reference, null until set; nothing here defaults it to zero.
   */
  private UFDouble nlimitmny;

  /**
   * Both dates are stored as given; the class neither orders them nor checks that any date falls
   * between them.
   */
  private UFDate dfromdate;

  private UFDate dtodate;

  public String getPk_group() {
    return this.pk_group;
  }

  public void setPk_group(String pk_group) {
    this.pk_group = pk_group;
  }

  public String getPk_org() {
    return this.pk_org;
  }

  public void setPk_org(String pk_org) {
    this.pk_org = pk_org;
  }

  public String getClimittypeid() {
    return this.climittypeid;
  }

  public void setClimittypeid(String climittypeid) {
    this.climittypeid = climittypeid;
  }

  public String getCcreditlevelid() {
    return this.ccreditlevelid;
  }

  public void setCcreditlevelid(String ccreditlevelid) {
    this.ccreditlevelid = ccreditlevelid;
  }

  public String getCcurrencyid() {
    return this.ccurrencyid;
  }

  public void setCcurrencyid(String ccurrencyid) {
    this.ccurrencyid = ccurrencyid;
  }

  public UFDouble getNlimitmny() {
    return this.nlimitmny;
  }

  public void setNlimitmny(UFDouble nlimitmny) {
    this.nlimitmny = nlimitmny;
  }

  public UFDate getDfromdate() {
    return this.dfromdate;
  }

  public void setDfromdate(UFDate dfromdate) {
    this.dfromdate = dfromdate;
  }

  public UFDate getDtodate() {
    return this.dtodate;
  }

  public void setDtodate(UFDate dtodate) {
    this.dtodate = dtodate;
  }
}
