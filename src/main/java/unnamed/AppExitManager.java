package unnamed;

/** Ends the app (a forced update's exit): every activity closes (AppManager.exitApp). */
public class AppExitManager {

    private static final AppExitManager INSTANCE = new AppExitManager();

    public static AppExitManager getInstance() {
        return INSTANCE;
    }

    public void exit() {
        AppManager.getInstance().exitApp();
    }
}
