/* Stand-in for React Native (the host), whose bridge needs a native library that loads only on a device. */
package com.facebook.react.bridge;

import android.content.Context;
import android.content.ContextWrapper;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A JavaScript module from getJSModule records each call (module name, method name, then the
 * arguments) in getJSCalls(), where the host reads what would have gone to JavaScript.
 */
public class ReactContext extends ContextWrapper {
  private final List<List<Object>> jsCalls;

  public ReactContext(Context base) {
    this(base, new ArrayList<>());
  }

  protected ReactContext(Context base, List<List<Object>> jsCalls) {
    super(base);
    this.jsCalls = jsCalls;
  }

  public <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface) {
    return jsInterface.cast(Proxy.newProxyInstance(jsInterface.getClassLoader(), new Class<?>[] {jsInterface},
        (proxy, method, args) -> {
          List<Object> call = new ArrayList<>(Arrays.asList(jsInterface.getSimpleName(), method.getName()));
          if (args != null) call.addAll(Arrays.asList(args));
          synchronized (jsCalls) {
            jsCalls.add(call);
          }
          return null;
        }));
  }

  public List<List<Object>> getJSCalls() {
    return jsCalls;
  }
}
