package unnamed;

public class SkinManager {
    public static void apply(com.evtanix.android.bank.melretor.activity.OtherBrowserActivity arg0) { }
    public static void apply(com.evtanix.android.bank.melretor.activity.PersonalFundActivity arg0) { }
}
