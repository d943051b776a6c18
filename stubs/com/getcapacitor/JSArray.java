// Stand-in for Capacitor's Android runtime.
package com.getcapacitor;

import org.json.JSONArray;

/**
 * Adds nothing to JSONArray here; Capacitor's JSArray also has helpers such as toList.
 */
public class JSArray extends JSONArray {}
