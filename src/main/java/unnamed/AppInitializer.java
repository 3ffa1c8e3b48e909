package unnamed;

public class AppInitializer {
    public static void init(com.evtanix.android.bank.melretor.activity.MoreActivity arg0) { }
    public static void init(com.evtanix.android.bank.melretor.activity.NewFundActivity arg0) { }
    public static void init(com.evtanix.android.bank.melretor.activity.NewsTextFundActivity arg0) { }
}
