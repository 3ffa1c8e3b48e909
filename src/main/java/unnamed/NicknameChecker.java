package unnamed;

/** A nickname may hold letters (Chinese ones too), digits, '_' and '-', and is not empty. */
public class NicknameChecker {

    public static boolean isLegal(String nickname) {
        if (nickname == null || nickname.isEmpty()) {
            return false;
        }
        for (int i = 0; i < nickname.length(); i++) {
            char c = nickname.charAt(i);
            if (!Character.isLetterOrDigit(c) && c != '_' && c != '-') {
                return false;
            }
        }
        return true;
    }
}
