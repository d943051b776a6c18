/*
 * Robolectric tests that start MainActivity, fetch the BluetoothPrinterHelper plugin it registers,
 * and drive that plugin with fake bonded devices, adapter states and permission grants. Every
 * answer goes into the shared answers list: resolved data as JSON with single quotes, or the
 * rejection message. Each test then compares the whole ordered list. startApp runs before every
 * test, so the adapter starts enabled with all three permissions granted, and a test only changes
 * what it checks. A permission prompt is finished by calling onRequestPermissionsResult, which
 * runs the callback the plugin left with the activity.
 */
package com.quasalor.administrador;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothClass.Device.Major;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;

import com.getcapacitor.PluginCall;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
  /**
   * The three permissions granted in startApp; when they are denied, the plugin must request
   * exactly these, in this order.
   */
  private static final String[] PERMISSIONS = {
    Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.ACCESS_FINE_LOCATION
  };

  /**
   * Holds answers in the order the calls resolve or reject, so one extra or missing answer fails
   * an assertion.
   */
  private final List<String> answers = new ArrayList<>();
  private MainActivity activity;
  private BluetoothAdapter adapter;
  private BluetoothPrinterHelperPlugin plugin;

  @Before
  public void startApp() {
    activity = Robolectric.setupActivity(MainActivity.class);
    plugin = (BluetoothPrinterHelperPlugin) activity.getPlugin("BluetoothPrinterHelper");
    adapter = activity.getSystemService(BluetoothManager.class).getAdapter();
    shadowOf(adapter).setEnabled(true);
    shadowOf(activity.getApplication()).grantPermissions(PERMISSIONS);
  }

  // Data as JSON with single quotes, or the error
  private PluginCall call(String method) {
    // A non-null data picks resolve over reject; swapping double quotes for single ones lets
    // expectations sit in Java strings without escapes.
    return new PluginCall(method, (data, error) -> answers.add(data != null ? data.toString().replace('"', '\'') : error));
  }

  private BluetoothDevice device(int number, String name, int major) {
    // The number becomes the last address digit, so only 0 to 9 give a well-formed address; device
    // 4 gets 00:00:00:00:00:04.
    BluetoothDevice device = ShadowBluetoothDevice.newInstance("00:00:00:00:00:0" + number);
    shadowOf(device).setName(name);
    // A negative major means the device has no Bluetooth class at all, as device 1 below uses.
    shadowOf(device).setBluetoothClass(major < 0 ? null : new BluetoothClass(major));
    return device;
  }

  private void bond(BluetoothDevice... devices) {
    // LinkedHashSet keeps the order given, which the expected device list follows.
    shadowOf(adapter).setBondedDevices(new LinkedHashSet<>(List.of(devices)));
  }

  @Test
  public void startLoadsBothPlugins() {
    assertNotNull(plugin);
    assertTrue(activity.getPlugin("AppUpdater") instanceof AppUpdaterPlugin);
  }

  @Test
  public void getBondedDevicesListsLikelyPrinters() {
    // The expectation keeps the nameless, imaging, uncategorized and POS-58 devices and drops the
    // phone named Pixel; the nameless one is listed as 'Dispositivo Bluetooth'.
    bond(
      device(1, null, -1),
      device(2, "Foto", Major.IMAGING),
      device(3, "Caja", Major.UNCATEGORIZED),
      device(4, "POS-58", Major.PHONE),
      device(5, "Pixel", Major.PHONE));
    plugin.getBondedDevices(call("getBondedDevices"));
    assertEquals(List.of("{'devices':["
      + "{'name':'Dispositivo Bluetooth','address':'00:00:00:00:00:01','bonded':true},"
      + "{'name':'Foto','address':'00:00:00:00:00:02','bonded':true},"
      + "{'name':'Caja','address':'00:00:00:00:00:03','bonded':true},"
      + "{'name':'POS-58','address':'00:00:00:00:00:04','bonded':true}]}"), answers);
  }

  @Test
  public void getBondedDevicesListsEveryDeviceWhenNoneIsAPrinter() {
    // With only a phone bonded, the expectation still lists it, so no filtering takes place when
    // nothing matches.
    bond(device(5, "Pixel", Major.PHONE));
    plugin.getBondedDevices(call("getBondedDevices"));
    assertEquals(List.of("{'devices':[{'name':'Pixel','address':'00:00:00:00:00:05','bonded':true}]}"), answers);
  }

  @Test
  public void prepareForConnectCancelsARunningDiscovery() {
    // The second call expects false because the first has already cancelled the discovery started
    // here.
    adapter.startDiscovery();
    plugin.prepareForConnect(call("prepareForConnect"));
    plugin.prepareForConnect(call("prepareForConnect"));
    assertEquals(List.of("{'cancelledDiscovery':true}", "{'cancelledDiscovery':false}"), answers);
  }

  @Test
  public void permissionsAreAskedForAndTheMethodRunsOnceGranted() {
    // With all three denied, the call waits: no answer yet, and the request names exactly
    // PERMISSIONS in order.
    shadowOf(activity.getApplication()).denyPermissions(PERMISSIONS);
    plugin.prepareForConnect(call("prepareForConnect"));
    assertTrue(answers.isEmpty());
    assertArrayEquals(PERMISSIONS, shadowOf(activity).getLastRequestedPermission().requestedPermissions);

    // The stub ignores the result arrays and just runs the stored callback, so what that callback
    // sees is the grant made here.
    shadowOf(activity.getApplication()).grantPermissions(PERMISSIONS);
    activity.onRequestPermissionsResult(0, PERMISSIONS, new int[] {0, 0, 0});
    assertEquals(List.of("{'cancelledDiscovery':false}"), answers);
  }

  @Test
  public void callsAreRejectedWhenBluetoothIsNotReady() {
    // Three failures in a row, each adding one rejection: no Bluetooth support, then the adapter
    // off, then a denied scan permission.
    ShadowBluetoothAdapter.setIsBluetoothSupported(false);
    plugin.prepareForConnect(call("prepareForConnect"));

    // Support is turned back on so the next call gets past that check and reaches the adapter's
    // enabled state.
    ShadowBluetoothAdapter.setIsBluetoothSupported(true);
    shadowOf(adapter).setEnabled(false);
    plugin.getBondedDevices(call("getBondedDevices"));

    // The expected last message shows that one denied permission out of three is enough for a
    // rejection.
    shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.BLUETOOTH_SCAN);
    plugin.getBondedDevices(call("getBondedDevices"));
    activity.onRequestPermissionsResult(0, PERMISSIONS, new int[] {0, -1, 0});

    assertEquals(List.of(
      "Bluetooth no disponible en este dispositivo.",
      "Activa Bluetooth en Ajustes del telefono.",
      "Se requieren permisos de Bluetooth y ubicacion."), answers);
  }
}
