package unnamed;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.Map;

/**
 * Jumps from the stock app into the fund app (its tab activity): the action ("action=bind",
 * "action=byths,code=...") and the caller's parameters go with it as extras. init/prepare keep
 * the context that the fund app's classes use before its own application exists.
 */
public class JumpUtil {

    /** Hears the fund customer id of a user. */
    public interface CustIdCallback {
        void onCustIdSuccess(String custId);

        void onCustIdError(String netErrorMsg);
    }

    /** The fund app's tab activity. */
    public static final String FUND_ACTIVITY = "com.evtanix.android.bank.melretor.activity.MelreTorTabActivity";

    private static Context appContext;

    public static void init(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext();
        }
    }

    public static Context getContext() {
        return appContext;
    }

    public static void prepare(Context context, Map<?, ?> params) {
        init(context);
    }

    public static void jump(Context context, String action, Map<String, String> params) {
        if (context == null || TextUtils.isEmpty(action)) {
            return;
        }
        init(context);
        Intent intent = new Intent().setClassName(context, FUND_ACTIVITY);
        intent.putExtra("action", action);
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                intent.putExtra(entry.getKey(), entry.getValue());
            }
        }
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void openBindPage(Context context, String action, Map<String, String> params) {
        jump(context, action, params);
    }

    /** The user's fund customer id, as the fund app stored it at its sign-in. */
    public static void requestCustId(Context context, String userId, CustIdCallback callback) {
        String custId = AccountUtils.getCustId(context);
        if (callback == null) {
            return;
        }
        if (TextUtils.isEmpty(custId)) {
            callback.onCustIdError("no fund account for " + userId);
        } else {
            callback.onCustIdSuccess(custId);
        }
    }
}
