package unnamed;

/**
 * Which paid indicators the user may see (CurveCtrl's filter): the user's permission flags from
 * the login (UserInfo.e(), one character a function, '1' granted): 12 the level-2 money flow
 * (BBD, DDE, DDJE, ZLMM), 9 the TJ signal.
 */
public class PremiumChecker {

    private static final int[] LEVEL2 = {7030, 7031, 7032, 7130, 7131, 7132, 7133};

    static boolean hasFlag(int index) {
        UserInfo info = AppCore.j();
        String flags = info == null ? null : info.e();
        return flags != null && index < flags.length() && flags.charAt(index) == '1';
    }

    /** Whether the user holds any paid function. */
    static boolean isMember() {
        return hasFlag(12) || hasFlag(9);
    }

    /** The paid indicators that may show for the stock; null where none may. */
    public int[] a(String code, int market) {
        if (hasFlag(12) && hasFlag(9)) {
            int[] all = java.util.Arrays.copyOf(LEVEL2, LEVEL2.length + 1);
            all[LEVEL2.length] = 7134;
            return all;
        }
        return hasFlag(12) ? LEVEL2.clone() : hasFlag(9) ? new int[] {7134} : null;
    }

    public boolean a(int techId) {
        return TechUtil.f(techId);
    }
}
