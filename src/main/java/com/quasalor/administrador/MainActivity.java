/*
 * Registers both custom plugins before super.onCreate, so the Capacitor bridge created there
 * exposes them to the web layer.
 */
package com.quasalor.administrador;

import android.os.Bundle;

import com.getcapacitor.BridgeActivity;

public class MainActivity extends BridgeActivity {
  @Override
  public void onCreate(Bundle savedInstanceState) {
    registerPlugin(BluetoothPrinterHelperPlugin.class);
    registerPlugin(AppUpdaterPlugin.class);
    super.onCreate(savedInstanceState);
  }
}
