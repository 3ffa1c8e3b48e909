package unnamed;

import android.app.ActivityThread;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/**
 * The app's build settings, and its share: the apps share through the system's share sheet (no
 * WeChat SDK here; getWxAppId is the setting evtanix.wx.appid, empty by default).
 */
public class AppConfig {

    /** Whether the quote header keeps a fixed frame (the landscape pages set no frame of their own). */
    public static boolean useFixedFrame = false;

    /** The fund app's application class: the app is the fund app (爱基金) when it runs it. */
    private static final String FUND_APPLICATION = "com.evtanix.android.bank.BankFinancingApplication";

    private final Context context;

    public AppConfig(Context context) {
        this.context = context;
    }

    public static String getWxAppId() {
        return System.getProperty("evtanix.wx.appid", "");
    }

    public static boolean isIjijinApp() {
        Application application = ActivityThread.currentApplication();
        return application != null && application.getClass().getName().equals(FUND_APPLICATION);
    }

    /**
     * Shares text and a link (type 1: to friends, 2: to the timeline; the image is not sent by
     * the share sheet); tag names the share for the statistics.
     */
    public boolean share(int type, String text, String url, Object bitmap, String imageUrl, String tag) {
        if (context == null || (TextUtils.isEmpty(text) && TextUtils.isEmpty(url))) {
            return false;
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, (text == null ? "" : text) + (url == null ? "" : " " + url));
        Intent chooser = Intent.createChooser(send, text);
        if (!(context instanceof android.app.Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
        com.evtanix.middleware.MiddlewareProxy.saveBehaviorStr("share:" + tag + ":" + type);
        return true;
    }
}
