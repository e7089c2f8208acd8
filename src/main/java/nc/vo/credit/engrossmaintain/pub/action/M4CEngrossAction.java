/*
 * Five actions. Here INSERT and WRITE are separate codes, and M4CUnSign carries CANCELSIGN rather
 * than UNSIGN. M4cCreditPara carries one of them.
 */
package nc.vo.credit.engrossmaintain.pub.action;

/**
 * 销售出库单维护信用占用的动作；值为流程动作编码
 */
public enum M4CEngrossAction {

  /** 新增 */
  M4CInsert("INSERT"),
  /** 删除 */
  M4CDelete("DELETE"),
  /** 保存 */
  M4CSave("WRITE"),
  /** 签字 */
  M4CSign("SIGN"),
  /** 取消签字 */
  M4CUnSign("CANCELSIGN");

  private final String value;

  private M4CEngrossAction(String value) {
    this.value = value;
  }

  public String getValue() {
    return this.value;
  }
}
