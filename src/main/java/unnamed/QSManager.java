package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.evtanix.middleware.HxURLIntent;
import com.evtanix.middleware.MiddlewareProxy;

/**
 * The commands that an outside broker app sends through QSCommunicationService: the app's own
 * links (client.html?action=...^key=value...), run on the main thread as a page's link is run
 * (HxURLIntent: "ymtz" opens a page by its frame id ...). Anything else is refused.
 */
public class QSManager {

    private static final QSManager INSTANCE = new QSManager();

    private final Handler main = new Handler(Looper.getMainLooper());

    public static QSManager getInstance() {
        return INSTANCE;
    }

    public boolean dispatchCommand(final String commandProtocol) {
        if (commandProtocol == null || !commandProtocol.contains(HxURLIntent.CLIENT_COMMAND)) {
            return false;
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                new HxURLIntent().urlLoading(null, commandProtocol, null, null,
                        MiddlewareProxy.getCurrentActivity(), null, true);
            }
        });
        return true;
    }
}
