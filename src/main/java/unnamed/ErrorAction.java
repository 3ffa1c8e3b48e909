package unnamed;

import android.app.Activity;

import com.evtanix.plat.android.util.HexinNetworkManager;

/**
 * What the logo screen's error dialog does when the user takes its action: it brings the user
 * where the error can be mended.
 */
public enum ErrorAction {

    /** No network: the system's network settings. */
    OPEN_NETWORK_SETTINGS;

    public void perform(Activity activity) {
        new HexinNetworkManager().openWirelessSettings(activity);
    }
}
