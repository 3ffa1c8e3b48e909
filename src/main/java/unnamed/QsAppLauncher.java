package unnamed;

import android.content.Context;
import android.content.Intent;

import com.evtanix.android.weituo.yyb.QsAppInfo;

/** Starts a broker's own app (QsAppInfo.packageName) where it is installed. */
public final class QsAppLauncher {

    private QsAppLauncher() {
    }

    /** True when the app started. */
    public static boolean launch(Context context, QsAppInfo info) {
        if (context == null || info == null || info.packageName == null) {
            return false;
        }
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(info.packageName);
        if (intent == null) {
            return false;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }
}
