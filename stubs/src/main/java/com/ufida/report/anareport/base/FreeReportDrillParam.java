// Stand-in for the report framework's drill-through parameter: carries the source report's query condition.
package com.ufida.report.anareport.base;

public class FreeReportDrillParam {

  private final Object srcCondition;

  public FreeReportDrillParam(Object srcCondition) {
    this.srcCondition = srcCondition;
  }

  /** The condition the source report was queried with, a BaseQueryCondition. */
  public Object getSrcCondition() {
    return this.srcCondition;
  }
}
