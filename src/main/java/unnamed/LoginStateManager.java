package unnamed;

public class LoginStateManager {

    public interface LoginStateListener {
    }


    private static LoginStateManager sInstance;

    public static synchronized LoginStateManager getInstance() {
        if (sInstance == null) {
            sInstance = new LoginStateManager();
        }
        return sInstance;
    }

    private boolean loginFromMoni;

    public void addLoginStateListener(Object arg) {
    }

    public void register(Object arg) {
    }

    public void removeLoginStateListener(Object arg) {
    }

    public void setLoginFromMoni(boolean flag) {
        this.loginFromMoni = flag;
    }

    public void unregister() {
    }
}
