// Stand-in for the report engine's query context: named attributes the host sets before a report
// service runs (the query condition, a drill-through parameter).
package com.ufida.dataset;

public interface IContext {

  Object getAttribute(String key);

  void setAttribute(String key, Object value);
}
