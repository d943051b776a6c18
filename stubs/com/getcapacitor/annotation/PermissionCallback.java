// Stand-in for Capacitor's Android runtime.
package com.getcapacitor.annotation;

/**
 * No RUNTIME retention here, unlike Capacitor's, so the mark is not visible at run time.
 */
public @interface PermissionCallback {}
