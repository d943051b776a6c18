// Stand-in for Capacitor's Android runtime (not served by Maven): only what this project uses.
package com.getcapacitor;

public enum PermissionState {
  GRANTED,
  DENIED
}
