package unnamed;

import android.content.Context;
import android.util.Base64;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** The fund account's identity as its requests carry it. */
public class AccountUtils {

    /** A certificate number as the requests carry it: Base64 of its text, safe in an address. */
    public static String encrypt(String text) {
        return text == null ? "" : Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_WRAP);
    }

    /** A value put in an address. */
    public static String encode(Object value) {
        try {
            return value == null ? "" : URLEncoder.encode(value.toString(), "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The fund customer's id of this session: the signed-in holder's, else the one whose account is being opened. */
    public static String getCustId(Context context) {
        String signedIn = UserInfoUtil.getCustId(context);
        return signedIn == null || signedIn.length() == 0 ? RequestSender.getCustId() : signedIn;
    }

    public static boolean isCreditAccount(AccountInfo account) {
        return AccountFlagUtil.isCreditAccount(account);
    }

    /** A simulated account that can log in: it has its id. */
    public static boolean isValid(Account account) {
        return account != null && account.getAccountId() != null && !account.getAccountId().isEmpty();
    }
}
