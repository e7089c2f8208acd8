// Stand-in for the supply-chain platform's business-check codes.
package nc.vo.scmpub.res;

// A host puts a flag under a code in the session (BSContext) to say whether that check is to run
// for the current action.
public enum BusinessCheck {

  CreditOverPeriodMoneyCheck("CreditOverPeriodMoneyCheck"),

  CreditOverPeriodDayCheck("CreditOverPeriodDayCheck"),

  CreditOverPeriodInnerDayCheck("CreditOverPeriodInnerDayCheck");

  private final String checkCode;

  private BusinessCheck(String checkCode) {
    this.checkCode = checkCode;
  }

  public String getCheckCode() {
    return this.checkCode;
  }
}
