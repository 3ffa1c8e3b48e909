/*
 * Stand-in for the DL plug-in framework (com.ryg.dynamicload, "dynamic-load-apk"), which loads
 * plug-in APKs into the host app. It is outside code that no registry serves; this small
 * replacement holds only the members that the project's code calls.
 */
package com.ryg.dynamicload.internal;

import android.content.Intent;

/** An intent for a plug-in's activity: the plug-in's package and class. */
public class DLIntent extends Intent {

    private String pluginPackage;
    private String pluginClass;

    public void setPluginPackage(String pluginPackage) {
        this.pluginPackage = pluginPackage;
    }

    public String getPluginPackage() {
        return pluginPackage;
    }

    public void setPluginClass(String pluginClass) {
        this.pluginClass = pluginClass;
    }

    public String getPluginClass() {
        return pluginClass;
    }
}
