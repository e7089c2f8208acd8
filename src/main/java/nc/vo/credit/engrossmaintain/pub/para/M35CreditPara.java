/*
 * Serializable carrier of one customer-fee action and the body keys it applies to; it only stores
 * them.
 */
package nc.vo.credit.engrossmaintain.pub.para;

import java.io.Serializable;

import nc.vo.credit.engrossmaintain.pub.action.M35EngrossAction;

/**
 * 客户费用单维护信用占用参数：动作与费用单表体主键
 */
public class M35CreditPara implements Serializable {

  private static final long serialVersionUID = 1L;

  private M35EngrossAction billaction;

  private String[] bodyIDs;

  public M35EngrossAction getBillaction() {
    return this.billaction;
  }

  public void setBillaction(M35EngrossAction billaction) {
    this.billaction = billaction;
  }

  public String[] getBodyIDs() {
    return this.bodyIDs;
  }

  /**
   * Keeps the caller's array itself, so later changes to that array show through getBodyIDs.
   */
  public void setBodyIDs(String[] bodyIDs) {
    this.bodyIDs = bodyIDs;
  }
}
