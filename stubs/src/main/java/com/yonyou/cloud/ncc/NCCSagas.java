// Stand-in for the host platform's saga support.
package com.yonyou.cloud.ncc;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// A downstream service asks the upstream service to call an interface back with parameters; the
// stand-in records each request for the host.
public class NCCSagas {

  /** One callback request: the interface to call and its parameters. */
  public static class CallBack {

    private final Class<?> service;

    private final Map<String, Serializable> param;

    CallBack(Class<?> service, Map<String, Serializable> param) {
      this.service = service;
      this.param = param;
    }

    public Class<?> getService() {
      return this.service;
    }

    public Map<String, Serializable> getParam() {
      return this.param;
    }
  }

  private static final List<CallBack> CALLBACKS = new ArrayList<CallBack>();

  public static synchronized void upstreamCallBack(Class<?> service,
      Map<String, Serializable> param) {
    CALLBACKS.add(new CallBack(service, new HashMap<String, Serializable>(param)));
  }

  /** The requests recorded so far, oldest first. */
  public static synchronized List<CallBack> getCallBacks() {
    return new ArrayList<CallBack>(CALLBACKS);
  }

  public static synchronized void clear() {
    CALLBACKS.clear();
  }
}
