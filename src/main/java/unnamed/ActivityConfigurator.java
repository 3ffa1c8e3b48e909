package unnamed;

/** Tells the tab screen that hosts a page how to show its tabs (see UserInfoUtil.notifyActivity). */
public class ActivityConfigurator {
    public static void configure(Integer visibility, android.support.v4.app.FragmentActivity activity) {
        UserInfoUtil.notifyActivity(visibility, activity);
    }
}
