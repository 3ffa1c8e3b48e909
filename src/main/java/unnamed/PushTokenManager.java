package unnamed;

import android.content.Context;

import com.evtanix.plat.android.HexinApplication;

/**
 * The push tokens that the phone makers' push services give this device (Huawei's token, Xiaomi's
 * registration id), kept in the "push_token" preferences, so that the push connection can sign
 * the device up with them.
 */
public class PushTokenManager {

    public static final String SP_NAME = "push_token";
    public static final String KEY_HUAWEI_TOKEN = "huawei_token";
    public static final String KEY_XIAOMI_REG_ID = "xiaomi_reg_id";

    private static final PushTokenManager INSTANCE = new PushTokenManager();

    public static PushTokenManager getInstance() {
        return INSTANCE;
    }

    public void saveHuaweiToken(String token) {
        save(KEY_HUAWEI_TOKEN, token);
    }

    public void saveXiaomiRegId(String regId) {
        save(KEY_XIAOMI_REG_ID, regId);
    }

    private void save(String key, String value) {
        HexinApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
                .edit().putString(key, value).apply();
    }
}
