package unnamed;

/** UI-thread work under this name goes through {@link UiThreadHelper2}. */
public class UiThreadHelper {

    private static boolean vip;

    public static void post(Runnable r) {
        UiThreadHelper2.post(r);
    }

    public static void runOnUi(Runnable r) {
        UiThreadHelper2.runOnUiThread(r);
    }

    public static void runOnUiThread(Runnable r) {
        UiThreadHelper2.runOnUiThread(r);
    }

    /** Whether the user is a VIP, as the first page last learnt it. */
    public static void setVipFlag(boolean isVip) {
        vip = isVip;
    }

    static boolean isVip() {
        return vip;
    }
}
