package com.evtanix.plugininterface.impl;

import android.os.Handler;
import android.os.Looper;
import android.webkit.CookieManager;

/**
 * The sign-in callbacks that the bull plugin leaves while it waits for the user to sign in
 * (LoginAndRegisterActivity answers them: status 1 signed in, 2 failed). The cookie callback gets
 * the session cookie of the account server, read a moment after the sign-in so that the web
 * session has stored it.
 */
public class BullTHSUserManager {

    public interface ThsLoginCallBack {
        void callback(int loginStatus);
    }

    public interface ThsLoginCallBackWithCookie {
        void callBackWithCookie(int loginStatus, String cookie);
    }

    static final long COOKIE_DELAY_MS = 500;

    public static ThsLoginCallBack mThsLoginCallBack;
    public static ThsLoginCallBackWithCookie thsLoginCallBackWithCookie;

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    /** The account server's address: the evtanix.server.host setting. */
    static String cookieUrl() {
        return "http://" + System.getProperty("evtanix.server.host", "127.0.0.1") + "/";
    }

    public static void sendCallBackWithCookieRunnableDelayed() {
        HANDLER.postDelayed(() -> {
            ThsLoginCallBackWithCookie callback = thsLoginCallBackWithCookie;
            thsLoginCallBackWithCookie = null;
            if (callback != null) {
                callback.callBackWithCookie(1, CookieManager.getInstance().getCookie(cookieUrl()));
            }
        }, COOKIE_DELAY_MS);
    }
}
