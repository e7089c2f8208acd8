/*
 * Mutable, serializable holder with four plain fields and their getters and setters. Each field
 * stays null until set, and nothing here checks the values.
 */
package nc.pubitf.credit.creditamount;

import java.io.Serializable;

import nc.vo.pub.lang.UFBoolean;
import nc.vo.pub.lang.UFDouble;

/**
 * 信用审核单弃审参数：取自审核时回写到表体的授信额度主键、是否更新标志、原额度和原币种
 */
public class UnAuditPara implements Serializable {

  private static final long serialVersionUID = 1L;

  /** 授信额度主键 */
  private String ccreditid;

  /** Y：恢复原额度；N：删除审核新增的额度 */
  private UFBoolean bupdateflag;

  /** 原额度 */
  private UFDouble nlimitmny;

  /** 原币种 */
  private String ccurrencyid;

  public String getCcreditid() {
    return this.ccreditid;
  }

  public void setCcreditid(String ccreditid) {
    this.ccreditid = ccreditid;
  }

  public UFBoolean getBupdateflag() {
    return this.bupdateflag;
  }

  public void setBupdateflag(UFBoolean bupdateflag) {
    this.bupdateflag = bupdateflag;
  }

  public UFDouble getNlimitmny() {
    return this.nlimitmny;
  }

  /**
   * Takes the pre-audit amount from CreditAuditBVO.ncredlimitmny, not from that row's applied
   * nlimitmny.
   */
  public void setNlimitmny(UFDouble nlimitmny) {
    this.nlimitmny = nlimitmny;
  }

  public String getCcurrencyid() {
    return this.ccurrencyid;
  }

  public void setCcurrencyid(String ccurrencyid) {
    this.ccurrencyid = ccurrencyid;
  }
}
