// Stand-in for Capacitor's Android runtime.
package com.getcapacitor;

import java.util.function.BiConsumer;

// One call from the web side: the method's name and where its answer (data or error) goes.
public class PluginCall {
  private final String methodName;
  private final BiConsumer<JSObject, String> answer;

  /**
   * Holds no arguments; Capacitor's PluginCall also carries the web side's data, read by getString
   * and the like.
   */
  public PluginCall(String methodName, BiConsumer<JSObject, String> answer) {
    this.methodName = methodName;
    this.answer = answer;
  }

  public String getMethodName() {
    return methodName;
  }

  public void resolve(JSObject data) {
    answer.accept(data, null);
  }

  public void reject(String message) {
    answer.accept(null, message);
  }
}
