package unnamed;

public class WeixinLoginManager {

    private static WeixinLoginManager sInstance;

    public static synchronized WeixinLoginManager getInstance() {
        if (sInstance == null) {
            sInstance = new WeixinLoginManager();
        }
        return sInstance;
    }

    public void login(Object arg) {
    }
}
