package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.evtanix.plat.android.HexinApplication;

/** The app's version, from its package: the version code, and the version name's digits as a number. */
public class VersionUtils {

    private static PackageInfo packageInfo() {
        Context context = HexinApplication.getAppContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static int getVersionCode() {
        PackageInfo info = packageInfo();
        return info == null ? 0 : info.versionCode;
    }

    /** The version name without its dots, as a number ("9.2.1" is 921); 0 without one. */
    public static int getVersionNumber() {
        PackageInfo info = packageInfo();
        String digits = info == null || info.versionName == null ? "" : info.versionName.replaceAll("[^0-9]", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }
}
