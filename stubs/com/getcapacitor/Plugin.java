// Stand-in for Capacitor's Android runtime.
package com.getcapacitor;

import android.content.Context;
import android.content.pm.PackageManager;

import com.getcapacitor.annotation.CapacitorPlugin;
import com.getcapacitor.annotation.Permission;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Plugin {
  BridgeActivity activity;

  public Context getContext() {
    return activity;
  }

  // Granted when Android has granted every permission that the alias names in @CapacitorPlugin.
  public PermissionState getPermissionState(String alias) {
    for (String permission : permissionsOf(alias)) {
      if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
        // Any permission not granted gives DENIED here, while Capacitor can give PROMPT for one
        // never asked for.
        return PermissionState.DENIED;
      }
    }
    return PermissionState.GRANTED;
  }

  // Asks Android for the aliases' permissions; the answer runs the named callback with the call.
  public void requestPermissionForAliases(String[] aliases, PluginCall call, String callbackName) {
    List<String> permissions = new ArrayList<>();
    for (String alias : aliases) {
      permissions.addAll(permissionsOf(alias));
    }
    activity.permissionAnswer = () -> {
      try {
        Method callback = getClass().getDeclaredMethod(callbackName, PluginCall.class);
        callback.setAccessible(true);
        callback.invoke(this, call);
      } catch (ReflectiveOperationException error) {
        throw new IllegalStateException(error);
      }
    };
    activity.requestPermissions(permissions.toArray(new String[0]), 0);
  }

  private List<String> permissionsOf(String alias) {
    List<String> permissions = new ArrayList<>();
    for (Permission permission : getClass().getAnnotation(CapacitorPlugin.class).permissions()) {
      if (permission.alias().equals(alias)) {
        permissions.addAll(Arrays.asList(permission.strings()));
      }
    }
    return permissions;
  }
}
