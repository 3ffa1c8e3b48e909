package unnamed;

import android.content.Context;

import com.evtanix.fund.file.MelretorSPConfig;

/**
 * The gesture password's settings ("sp_hexin_new") belong to one holder: when another holder's
 * account comes in, the settings of the one before are dropped, so that the new holder is asked
 * anew.
 */
public class GestureConfigHelper {
    private static final String SP = "sp_hexin_new";
    static final String ACCOUNT_KEY = "gesture_pwd_account";

    public static void init(Context context, String accountId) {
        if (accountId == null || accountId.isEmpty()) {
            return;
        }
        if (!accountId.equals(MelretorSPConfig.getStringValue(SP, ACCOUNT_KEY, ""))) {
            MelretorSPConfig.removeValue(context, SP, "gusture_pwd");
            MelretorSPConfig.removeValue(context, SP, "use_gesture_pwd");
            MelretorSPConfig.removeValue(context, SP, "set_guesture_pwd_complete");
            MelretorSPConfig.saveValue(context, ACCOUNT_KEY, accountId, SP);
        }
    }
}
