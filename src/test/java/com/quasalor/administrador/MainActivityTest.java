package com.quasalor.administrador;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
  @Test
  public void startLoadsBothPlugins() {
    MainActivity activity = Robolectric.setupActivity(MainActivity.class);

    assertTrue(activity.getPlugin("BluetoothPrinterHelper") instanceof BluetoothPrinterHelperPlugin);
    assertTrue(activity.getPlugin("AppUpdater") instanceof AppUpdaterPlugin);
  }
}
