/*
 * Stand-in for the DL plug-in framework (com.ryg.dynamicload, "dynamic-load-apk"), which loads
 * plug-in APKs into the host app. It is outside code that no registry serves; this small
 * replacement holds only the members that the project's code calls.
 */
package com.ryg.dynamicload.internal;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the plug-in APKs that were loaded, by package name: loadApk reads an APK's package
 * information and keeps it (this stand-in runs no plug-in code), getPackage finds it,
 * clearPackage forgets it.
 */
public class DLPluginManager {

    private static DLPluginManager instance;

    private final Context context;
    private final Map<String, DLPluginPackage> packages = new HashMap<>();

    /** Told once the plug-in environment is ready to load plug-ins. */
    public interface OnPluginEnvListener {
        void onPluginEnvReady(boolean ready);
    }

    private DLPluginManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized DLPluginManager getInstance(Context context) {
        if (instance == null) {
            instance = new DLPluginManager(context);
        }
        return instance;
    }

    /** Loads the plug-in APK at dexPath; null when it is no readable APK. */
    public synchronized DLPluginPackage loadApk(String dexPath) {
        PackageInfo info = dexPath == null ? null : context.getPackageManager().getPackageArchiveInfo(dexPath, 0);
        if (info == null || info.packageName == null) {
            return null;
        }
        DLPluginPackage loaded = new DLPluginPackage(dexPath, info);
        packages.put(info.packageName, loaded);
        return loaded;
    }

    /** The loaded plug-in of the package; null when it was not loaded. */
    public synchronized DLPluginPackage getPackage(String packageName) {
        return packages.get(packageName);
    }

    public synchronized void clearPackage(String packageName) {
        packages.remove(packageName);
    }

    public static final int START_RESULT_SUCCESS = 0;
    public static final int START_RESULT_NO_CLASS = 2;

    /** Would start the plug-in's activity in the framework's proxy; this stand-in runs no plug-in code. */
    public int startPluginActivity(Context context, DLIntent dlIntent) {
        return START_RESULT_NO_CLASS;
    }

    /** The environment needs no preparing here: the listener hears at once that it is ready. */
    public void registerOnPluginEnvListener(OnPluginEnvListener listener) {
        if (listener != null) {
            listener.onPluginEnvReady(true);
        }
    }
}
