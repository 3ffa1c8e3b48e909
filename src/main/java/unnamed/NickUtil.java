package unnamed;

public class NickUtil {
    public static String getAvatarUrl(java.lang.Object arg0) { return null; }
    public static boolean isValidNickName(java.lang.String arg0) { return false; }
    public static void setKeyboardVisible(boolean arg0, android.widget.EditText arg1) { }
}
