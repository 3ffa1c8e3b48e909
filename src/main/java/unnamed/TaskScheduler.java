package unnamed;

/** The paid functions' descriptions by id (CurveCtrl.requestPhoneData): the settings' "premium_ID" text, null where none is set. */
public class TaskScheduler {

    private static final TaskScheduler INSTANCE = new TaskScheduler();

    public static TaskScheduler a() {
        return INSTANCE;
    }

    public String a(int premiumId) {
        return AppCore.getConfigValue("premium_" + premiumId);
    }
}
