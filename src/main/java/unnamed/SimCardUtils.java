package unnamed;

import android.app.ActivityThread;
import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * The SIM card and the carrier's one-key login. The SIM state comes from the phone; the carrier's
 * sign-in service (which turns the SIM's number into a login token) is not rebuilt here, so
 * one-key login is never available and a token request fails.
 */
public class SimCardUtils {

    /** SIM types: none, China Mobile, another carrier on mobile data, another carrier. */
    public static final int SIM_NONE = 0;
    public static final int SIM_CHINA_MOBILE = 2;
    public static final int SIM_OTHER = 3;

    /** Error code of a token request when the carrier's service is not there. */
    public static final int ERROR_NO_SERVICE = -1;

    private static String token;

    private static TelephonyManager telephony() {
        Context context = ActivityThread.currentApplication();
        return context != null ? (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE) : null;
    }

    public static boolean hasSimCard() {
        TelephonyManager tm = telephony();
        return tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    /** China Mobile's operator codes start with 46000, 46002, 46004, 46007 or 46008. */
    public static boolean isChinaMobileSim() {
        TelephonyManager tm = telephony();
        String op = tm != null && hasSimCard() ? tm.getSimOperator() : null;
        return op != null && (op.equals("46000") || op.equals("46002") || op.equals("46004")
                || op.equals("46007") || op.equals("46008"));
    }

    public static int getSimType() {
        if (!hasSimCard()) {
            return SIM_NONE;
        }
        return isChinaMobileSim() ? SIM_CHINA_MOBILE : SIM_OTHER;
    }

    /** The carrier's one-key login service is not here. */
    public static boolean isOneKeyLoginAvailable() {
        return false;
    }

    /**
     * Asks the carrier for the SIM's number. There is no carrier service: the answer is a failure
     * (code ERROR_NO_SERVICE), given on the main thread to the callback's onPhoneFailure(String
     * code, String msg, long reqId) (plat's PhoneLoginCallback, reached by name), so the screen
     * that waits on it goes on.
     */
    public static void requestPhoneNumber(Object activity, Object callback) {
        if (callback == null) {
            return;
        }
        new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> {
            try {
                callback.getClass().getMethod("onPhoneFailure", String.class, String.class, long.class)
                        .invoke(callback, String.valueOf(ERROR_NO_SERVICE), "carrier number service not available", 0L);
            } catch (ReflectiveOperationException e) {
                Logger.e("SimCardUtils", "no onPhoneFailure on " + callback.getClass().getName());
            }
        });
    }

    /** Asks the carrier for a login token: the request fails, there is no carrier service. */
    public static void requestToken(Object activity, ThirdLoginListener.ResultListener listener) {
        if (listener != null) {
            listener.onThirdSDKRequestFail(ERROR_NO_SERVICE, "carrier login service not available");
        }
    }

    static void setToken(String newToken) {
        token = newToken;
    }

    static String getToken() {
        return token;
    }

    public static void reset() {
        token = null;
    }
}
