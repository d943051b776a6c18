/*
 * Exposes two Bluetooth operations to the web layer through Capacitor: cancelling a running
 * discovery before connecting, and listing bonded devices with likely printers preferred. Each
 * public method first goes through ensureBluetoothReady. That check lazily gets and caches the
 * adapter, tests the SDK-dependent permission aliases chosen in the constructor, and checks that
 * Bluetooth is on. When permissions are missing, the call is kept open and permissionCallback
 * reruns the same method by name once the user answers. Results resolve as JSObject payloads, and
 * failures reject with a message.
 */
package com.quasalor.administrador;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Build;

import com.getcapacitor.JSArray;
import com.getcapacitor.JSObject;
import com.getcapacitor.PermissionState;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;
import com.getcapacitor.annotation.Permission;
import com.getcapacitor.annotation.PermissionCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

@CapacitorPlugin(
  name = "BluetoothPrinterHelper",
  permissions = {
    @Permission(alias = "ACCESS_COARSE_LOCATION", strings = {Manifest.permission.ACCESS_COARSE_LOCATION}),
    @Permission(alias = "ACCESS_FINE_LOCATION", strings = {Manifest.permission.ACCESS_FINE_LOCATION}),
    @Permission(alias = "BLUETOOTH", strings = {Manifest.permission.BLUETOOTH}),
    @Permission(alias = "BLUETOOTH_ADMIN", strings = {Manifest.permission.BLUETOOTH_ADMIN}),
    @Permission(alias = "BLUETOOTH_SCAN", strings = {Manifest.permission.BLUETOOTH_SCAN}),
    @Permission(alias = "BLUETOOTH_CONNECT", strings = {Manifest.permission.BLUETOOTH_CONNECT})
  }
)
public class BluetoothPrinterHelperPlugin extends Plugin {
  // Filled lazily by getAdapter and kept for the plugin's lifetime; stays null when the device has
  // no Bluetooth service.
  private BluetoothAdapter bluetoothAdapter;
  // Holds alias names, not manifest strings; each must match an alias in the @CapacitorPlugin
  // annotation for getPermissionState and the permission request to resolve it.
  private final List<String> bluetoothPermissions = new ArrayList<>();

  public BluetoothPrinterHelperPlugin() {
    // From Android 12 (S), Bluetooth access uses the runtime SCAN and CONNECT permissions, so
    // older releases ask for the legacy pair plus both location permissions instead.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
      bluetoothPermissions.add("BLUETOOTH");
      bluetoothPermissions.add("BLUETOOTH_ADMIN");
      bluetoothPermissions.add("ACCESS_FINE_LOCATION");
      bluetoothPermissions.add("ACCESS_COARSE_LOCATION");
    } else {
      bluetoothPermissions.add("BLUETOOTH_CONNECT");
      bluetoothPermissions.add("BLUETOOTH_SCAN");
      bluetoothPermissions.add("ACCESS_FINE_LOCATION");
    }
  }

  private BluetoothAdapter getAdapter() {
    // A null manager leaves the field null, so the lookup is tried again on the next call.
    if (bluetoothAdapter == null) {
      BluetoothManager manager = (BluetoothManager) getContext().getSystemService(Context.BLUETOOTH_SERVICE);
      if (manager != null) {
        bluetoothAdapter = manager.getAdapter();
      }
    }

    return bluetoothAdapter;
  }

  private boolean hasBluetoothPermission() {
    // Returns false at the first alias that is not granted; an empty list would count as granted.
    for (String permission : bluetoothPermissions) {
      if (getPermissionState(permission) != PermissionState.GRANTED) {
        return false;
      }
    }

    return true;
  }

  // Checks run in order: adapter present, then permissions, then enabled state. A false return
  // means the call was already rejected or is waiting for the permission answer, so callers must
  // return without resolving.
  private boolean ensureBluetoothReady(PluginCall call) {
    BluetoothAdapter adapter = getAdapter();
    if (adapter == null) {
      call.reject("Bluetooth no disponible en este dispositivo.");
      return false;
    }

    if (!hasBluetoothPermission()) {
      // The call stays open, and Capacitor hands it to permissionCallback once the user responds.
      requestPermissionForAliases(bluetoothPermissions.toArray(new String[0]), call, "permissionCallback");
      return false;
    }

    if (!adapter.isEnabled()) {
      call.reject("Activa Bluetooth en Ajustes del telefono.");
      return false;
    }

    return true;
  }

  @PermissionCallback
  protected void permissionCallback(PluginCall call) {
    if (hasBluetoothPermission()) {
      try {
        // Reruns the original plugin method by name; getMethod finds only public methods taking a
        // single PluginCall, so each @PluginMethod needs that shape. The rerun passes through
        // ensureBluetoothReady again and can still reject if Bluetooth is off.
        BluetoothPrinterHelperPlugin.class.getMethod(call.getMethodName(), PluginCall.class).invoke(this, call);
      } catch (Exception error) {
        // Also reached when the rerun method itself throws, because invoke wraps that exception.
        call.reject("No se pudo ejecutar la operacion Bluetooth.");
      }
    } else {
      call.reject("Se requieren permisos de Bluetooth y ubicacion.");
    }
  }

  @PluginMethod
  public void prepareForConnect(PluginCall call) {
    if (!ensureBluetoothReady(call)) {
      return;
    }

    BluetoothAdapter adapter = getAdapter();
    // Any running discovery is cancelled, and the flag tells the caller whether one was running.
    boolean wasDiscovering = adapter.isDiscovering();
    if (wasDiscovering) {
      adapter.cancelDiscovery();
    }

    JSObject result = new JSObject();
    result.put("cancelledDiscovery", wasDiscovering);
    call.resolve(result);
  }

  @PluginMethod
  public void getBondedDevices(PluginCall call) {
    if (!ensureBluetoothReady(call)) {
      return;
    }

    BluetoothAdapter adapter = getAdapter();
    Set<BluetoothDevice> bonded = adapter.getBondedDevices();
    JSArray devices = new JSArray();
    JSArray fallback = new JSArray();

    // Each device goes into exactly one list. For example, a bonded imaging-class printer and a
    // headset named "Buds" give devices=[printer]; with only the headset, the fallback list
    // supplies it. No bonded devices yields an empty array.
    for (BluetoothDevice device : bonded) {
      JSObject entry = new JSObject();
      entry.put("name", device.getName() != null ? device.getName() : "Dispositivo Bluetooth");
      entry.put("address", device.getAddress());
      entry.put("bonded", true);
      if (isLikelyPrinter(device)) {
        devices.put(entry);
      } else {
        fallback.put(entry);
      }
    }

    // Without any recognised printer, offer every bonded device instead
    if (devices.length() == 0 && fallback.length() > 0) {
      devices = fallback;
    }

    JSObject result = new JSObject();
    result.put("devices", devices);
    call.resolve(result);
  }

  private boolean isLikelyPrinter(BluetoothDevice device) {
    BluetoothClass btClass = device.getBluetoothClass();
    // A device with no class information is kept as a candidate rather than excluded.
    if (btClass == null) {
      return true;
    }

    int major = btClass.getMajorDeviceClass();
    if (major == BluetoothClass.Device.Major.IMAGING) {
      return true;
    }

    if (major == BluetoothClass.Device.Major.UNCATEGORIZED) {
      return true;
    }

    String name = device.getName();
    if (name == null) {
      return false;
    }

    // Substring match on the lowercased name, so "MyPOS-58" becomes "mypos-58" and matches "pos";
    // any name containing one of these letter runs anywhere qualifies.
    String lower = name.toLowerCase();
    return lower.contains("print")
      || lower.contains("pos")
      || lower.contains("mtp")
      || lower.contains("rpp")
      || lower.contains("xp")
      || lower.contains("inner");
  }
}
