package com.quasalor.administrador;

import com.getcapacitor.Plugin;
import com.getcapacitor.annotation.CapacitorPlugin;

// Registered by MainActivity under "AppUpdater"; nothing in the app calls a method of it yet.
@CapacitorPlugin(name = "AppUpdater")
public class AppUpdaterPlugin extends Plugin {}
