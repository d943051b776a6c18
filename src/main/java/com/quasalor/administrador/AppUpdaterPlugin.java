package com.quasalor.administrador;

import com.getcapacitor.Plugin;
import com.getcapacitor.annotation.CapacitorPlugin;

// No method yet: nothing in the app calls one.
@CapacitorPlugin(name = "AppUpdater")
public class AppUpdaterPlugin extends Plugin {}
