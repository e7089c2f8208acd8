// Stand-in for the report framework's query condition: holds what the query dialog gave (the user object).
package com.ufida.report.anareport.base;

public class BaseQueryCondition {

  private final Object userObject;

  public BaseQueryCondition(Object userObject) {
    this.userObject = userObject;
  }

  /** What the query dialog produced, for the credit reports a ConditionVO[]. */
  public Object getUserObject() {
    return this.userObject;
  }
}
