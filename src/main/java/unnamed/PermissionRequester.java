package unnamed;

public class PermissionRequester {

    public interface Callback {
    }


    private static PermissionRequester sInstance;

    public static synchronized PermissionRequester getInstance() {
        if (sInstance == null) {
            sInstance = new PermissionRequester();
        }
        return sInstance;
    }

    public void request(String text, PermissionRequester.Callback callback) {
    }
}
