// Stand-in for Capacitor's Android runtime.
package com.getcapacitor;

import org.json.JSONException;
import org.json.JSONObject;

// put without a checked exception, as the plugins call it.
public class JSObject extends JSONObject {
  @Override
  public JSObject put(String name, boolean value) {
    return put(name, (Object) value);
  }

  @Override
  public JSObject put(String name, Object value) {
    try {
      super.put(name, value);
    } catch (JSONException error) {
      // Rethrows here, while Capacitor's JSObject ignores a JSONException from put.
      throw new IllegalArgumentException(error);
    }
    return this;
  }
}
