/*
 * Reports whether a network connection is up by checking the mobile network first and Wi-Fi
 * second, and opens the system wireless settings screen. A debug_network config value read once
 * per instance makes every check return true.
 */
package com.evtanix.plat.android.util;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import unnamed.AppContext;
import unnamed.AppEnvironment;
import unnamed.Logger;

public class HexinNetworkManager {
    private boolean debugNetwork;

    {
        // The literal is the receiver, so a missing config value yields false rather than an
        // exception.
        debugNetwork = "true".equalsIgnoreCase(
                AppContext.getInstance().getConfig().getString("debug_network")); // true 时跳过网络可用性检测
    }

    public boolean isNetworkAvailable() {
        AppEnvironment environment = (AppEnvironment) AppContext.getInstance().getEnvironment();
        return checkNetworkAvailable(environment.getContext());
    }

    public boolean checkNetworkAvailable(Context context) {
        if (debugNetwork) {
            return true;
        } else {
            // The logged step numbers trace progress: 1 before fetching the service, 2 before the
            // mobile query, 3 before the Wi-Fi query, 4 before returning false.
            int step = 1;
            Logger.log("HexinNetworkManager", "checkNetworkAvailable, step:" + (step++));
            ConnectivityManager connectivity =
                    (ConnectivityManager) context.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
            Logger.log("HexinNetworkManager", "checkNetworkAvailable, step:" + (step++));
            NetworkInfo network = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            // A connected mobile network returns true at once, so Wi-Fi is only queried when
            // mobile is absent or not connected.
            if (network != null && network.getState() == NetworkInfo.State.CONNECTED) {
                return true;
            } else {
                Logger.log("HexinNetworkManager", "checkNetworkAvailable, step:" + (step++));
                NetworkInfo wifi = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                } else {
                    Logger.log("HexinNetworkManager", "checkNetworkAvailable, step:" + (step++));
                    return false;
                }
            }
        }
    }

    public void openWirelessSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        // Android requires a new task when the activity is started from a context that is not an
        // Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
