package unnamed;

import android.os.Handler;
import android.os.Looper;

/**
 * Carries a news view's updates to the main thread: the view sends them as messages, and gets each
 * back there through its handleMessage where it is a Handler.Callback.
 */
public class NewsHandler extends Handler {

    public NewsHandler(Object owner) {
        super(Looper.getMainLooper(), owner instanceof Handler.Callback ? (Handler.Callback) owner : null);
    }
}
