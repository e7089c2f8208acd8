// Stand-in for the report engine's query context.
package com.ufida.dataset;

// Named attributes the host sets before a report service runs (the query condition, a drill-through
// parameter).
public interface IContext {

  Object getAttribute(String key);

  void setAttribute(String key, Object value);
}
