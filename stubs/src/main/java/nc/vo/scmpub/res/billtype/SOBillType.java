// Stand-in for the supply chain's sale bill types and their codes.
package nc.vo.scmpub.res.billtype;

public enum SOBillType {

  Order("30"), Order30R("30R"), Invoice("32"), Arsub("35"), PreOrder("38"),
  SaleQuotation("4310"), Delivery("4331");

  private final String code;

  private SOBillType(String code) {
    this.code = code;
  }

  public String getCode() {
    return this.code;
  }
}
