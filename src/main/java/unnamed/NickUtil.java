package unnamed;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/** The user-info page's nickname rules, picture address and keyboard. */
public class NickUtil {

    /** Chinese characters, letters, digits and "_", 2 to 10 of them. */
    private static final String NICK_NAME = "[\\u4e00-\\u9fa5A-Za-z0-9_]{2,10}";

    /** The user's picture on the avatar server (as the fund app's personal menu builds it); null for a short id. */
    public static String getAvatarUrl(String userId) {
        if (userId == null || userId.length() < 4) {
            return null;
        }
        return "http://u.avatar.example/avatar/" + userId.substring(userId.length() - 4) + "/" + userId + ".gif";
    }

    public static boolean isValidNickName(String nickName) {
        return nickName != null && nickName.matches(NICK_NAME);
    }

    public static void setKeyboardVisible(boolean visible, EditText editText) {
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (visible) {
            editText.requestFocus();
            imm.showSoftInput(editText, 0);
        } else {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }
}
