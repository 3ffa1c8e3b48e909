package unnamed;

import com.facebook.react.ReactInstanceManager;

/**
 * The React Native instance that runs the voice assistant's JS page. The React Native host is not
 * rebuilt (see README), so none is made: events to the JS side are dropped, as before it starts.
 */
public class ReactManagerHolder {

    private static final ReactManagerHolder INSTANCE = new ReactManagerHolder();

    private ReactInstanceManager reactInstanceManager;

    public static ReactManagerHolder getInstance() {
        return INSTANCE;
    }

    public ReactInstanceManager getReactInstanceManager() {
        return reactInstanceManager;
    }
}
