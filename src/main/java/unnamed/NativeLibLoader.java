package unnamed;

import android.content.Context;

/** Loads a native library of the app by name and tells the caller whether it loaded. */
public class NativeLibLoader {

    public interface LoadCallback {
        void success();

        void failure(Throwable e);
    }

    public static void load(Context context, String libName, LoadCallback callback) {
        try {
            System.loadLibrary(libName);
        } catch (Throwable e) {
            if (callback != null) {
                callback.failure(e);
            }
            return;
        }
        if (callback != null) {
            callback.success();
        }
    }
}
