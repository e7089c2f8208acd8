// Stand-in for the supply chain's inventory bill types and their codes.
package nc.vo.scmpub.res.billtype;

public enum ICBillType {

  SaleOut("4C"), BorrowOut("4H");

  private final String code;

  private ICBillType(String code) {
    this.code = code;
  }

  public String getCode() {
    return this.code;
  }
}
