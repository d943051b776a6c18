// Stand-in for Capacitor's Android runtime.
package com.getcapacitor.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface CapacitorPlugin {
  /**
   * Only name and permissions here; Capacitor's annotation also has requestCodes.
   */
  String name();

  Permission[] permissions() default {};
}
