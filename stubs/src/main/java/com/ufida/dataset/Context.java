// Stand-in for the report engine's context object, the IContext a host hands to a report service.
package com.ufida.dataset;

import java.util.HashMap;
import java.util.Map;

public class Context implements IContext {

  private final Map<String, Object> attributes = new HashMap<String, Object>();

  @Override
  public Object getAttribute(String key) {
    return this.attributes.get(key);
  }

  @Override
  public void setAttribute(String key, Object value) {
    this.attributes.put(key, value);
  }
}
