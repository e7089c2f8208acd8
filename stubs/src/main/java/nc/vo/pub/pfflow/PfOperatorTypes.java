// Stand-in for the process-flow engine's comparison operators of a flow constraint.
package nc.vo.pub.pfflow;

// Each prints as the symbol stored in the constraint.
public enum PfOperatorTypes {

  LE("<="), LT("<");

  private final String symbol;

  private PfOperatorTypes(String symbol) {
    this.symbol = symbol;
  }

  @Override
  public String toString() {
    return this.symbol;
  }
}
