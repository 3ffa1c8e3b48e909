package unnamed;

public class ThemeUtil {
    public static Object applyTheme(com.evtanix.android.bank.melretor.activity.SignInBounsActivity arg0) { return null; }
    public static void applyTheme(com.evtanix.android.bank.melretor.activity.SynchronizeFundActivity arg0) { }
}
