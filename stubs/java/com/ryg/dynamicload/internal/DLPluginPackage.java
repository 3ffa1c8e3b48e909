/*
 * Stand-in for the DL plug-in framework (com.ryg.dynamicload): a loaded plug-in APK, as
 * DLPluginManager.loadApk read it. Only the members that the project's code uses.
 */
package com.ryg.dynamicload.internal;

import android.content.pm.PackageInfo;

public class DLPluginPackage {

    public final String packageName;
    public final String dexPath;
    public final PackageInfo packageInfo;

    public DLPluginPackage(String dexPath, PackageInfo packageInfo) {
        this.dexPath = dexPath;
        this.packageInfo = packageInfo;
        this.packageName = packageInfo.packageName;
    }
}
