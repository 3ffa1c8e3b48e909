package unnamed;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import com.evtanix.plat.android.HexinApplication;

/** Whether the app may read the phone's state (the SIM's carrier for the one-key sign-in). */
public class PhoneStatePermission {

    public static boolean isGranted() {
        Context context = HexinApplication.getAppContext();
        return context != null && context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED;
    }
}
