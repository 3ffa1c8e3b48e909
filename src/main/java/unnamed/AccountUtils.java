package unnamed;

import android.content.Context;

public class AccountUtils {
    public static String encrypt(String text) {
        return null;
    }

    public static String getCustId(Context context) {
        return null;
    }

    public static boolean isCreditAccount(AccountInfo account) {
        return false;
    }
}
