package unnamed;

import android.content.Intent;

public class QQLoginManager {

    private static QQLoginManager sInstance;

    public static synchronized QQLoginManager getInstance() {
        if (sInstance == null) {
            sInstance = new QQLoginManager();
        }
        return sInstance;
    }

    public void login(Object arg, Object arg1) {
    }

    public void onActivityResult(int value, int value1, Intent intent) {
    }

    public void release() {
    }
}
