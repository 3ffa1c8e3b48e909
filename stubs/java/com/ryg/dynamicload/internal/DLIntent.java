/*
 * Stand-in for the DL plug-in framework (com.ryg.dynamicload, "dynamic-load-apk"), which loads
 * plug-in APKs into the host app. It is outside code that no registry serves; this small
 * replacement holds only the members that the project's code calls.
 */
package com.ryg.dynamicload.internal;

import android.content.Intent;

public class DLIntent extends Intent {
}
