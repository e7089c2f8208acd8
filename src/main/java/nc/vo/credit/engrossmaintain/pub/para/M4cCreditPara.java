/*
 * Serializable carrier of one sale-out action plus header keys, body keys or both. Nothing here
 * requires either array to be set or checks which one is used.
 */
package nc.vo.credit.engrossmaintain.pub.para;

import java.io.Serializable;

import nc.vo.credit.engrossmaintain.pub.action.M4CEngrossAction;

/**
 * 销售出库单维护信用占用参数：动作与出库单表头或表体主键
 */
public class M4cCreditPara implements Serializable {

  private static final long serialVersionUID = 1L;

  private M4CEngrossAction billaction;

  private String[] headIDs;

  private String[] bodyIDs;

  public M4CEngrossAction getBillaction() {
    return this.billaction;
  }

  public void setBillaction(M4CEngrossAction billaction) {
    this.billaction = billaction;
  }

  public String[] getHeadIDs() {
    return this.headIDs;
  }

  /**
   * Stores the caller's array reference, as setBodyIDs does, so edits to the array after the call
   * are visible here.
   */
  public void setHeadIDs(String[] headIDs) {
    this.headIDs = headIDs;
  }

  public String[] getBodyIDs() {
    return this.bodyIDs;
  }

  public void setBodyIDs(String[] bodyIDs) {
    this.bodyIDs = bodyIDs;
  }
}
