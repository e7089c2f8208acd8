// Stand-in for the supply chain's e-commerce bill types and their codes.
package nc.vo.scmpub.res.billtype;

public enum ECBillType {

  ECPreOrder("EC01");

  private final String code;

  private ECBillType(String code) {
    this.code = code;
  }

  public String getCode() {
    return this.code;
  }
}
