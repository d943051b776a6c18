// Stand-in for Capacitor's Android runtime (not served by Maven): only what this project uses.
package com.getcapacitor;

import org.json.JSONArray;

public class JSArray extends JSONArray {}
