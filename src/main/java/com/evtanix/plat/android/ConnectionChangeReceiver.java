package com.evtanix.plat.android;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Hears the network come and go (the manifest registers it for the connectivity change): when the
 * network is back, the push connection (CommunicationService) that had a server but lost its
 * connection connects again. The push settings switch it off and on (setEnabled), so that a
 * switched-off push does not wake the app.
 */
public class ConnectionChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        CommunicationService service = CommunicationService.getInstance();
        if (info != null && info.isConnected() && service != null && service.getConnection() != null
                && !service.isConnected()) {
            service.connectServer();
        }
    }

    /** Switches the receiver on or off in the app's package. */
    public static void setEnabled(Context context, boolean enabled) {
        context.getPackageManager().setComponentEnabledSetting(
                new ComponentName(context, ConnectionChangeReceiver.class),
                enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                        : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
    }
}
