// Stand-in for Capacitor's Android runtime.
package com.getcapacitor;

/**
 * Lacks RUNTIME retention and the returnType element of Capacitor's PluginMethod, so reflection
 * cannot see it.
 */
public @interface PluginMethod {}
