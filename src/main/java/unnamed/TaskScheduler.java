package unnamed;

/** The paid functions' descriptions by id (CurveCtrl.requestPhoneData): the settings' "premium_ID" text, null where none is set. */
public class TaskScheduler {

    private static final TaskScheduler INSTANCE = new TaskScheduler();

    public static TaskScheduler a() {
        return INSTANCE;
    }

    public static TaskScheduler getInstance() {
        return a();
    }

    /** The SMS payment settings' address of a paid function (StockSDMMAndCJTJContainer's orderIndex). */
    public String getPayUrl(int orderIndex) {
        return a(orderIndex);
    }

    public String a(int premiumId) {
        return AppCore.getConfigValue("premium_" + premiumId);
    }
}
