package unnamed;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.evtanix.plat.android.HexinApplication;

/**
 * The stock app's context for its page controls (ui/component) and the classes that are not
 * Activities. The controls reach the same few services under many names: the app context itself
 * (getInstance, getServices, getManager, getFramework, getSession, getSessionManager,
 * getCurrentSession), the request dispatcher of their page (getDispatcher, getRequestDispatcher,
 * getMessageDispatcher, getEventCenter, getMessageCenter, getRequestCenter, getRequestSender,
 * getRequestManager, getRequester) and the settings (getConfig, getSettings). It inflates the
 * layouts that controls fill themselves from.
 */
public class AppContext implements AppSession, LayoutLoader {

    /** The app is busy (a page switch runs): touches and keys are swallowed. */
    public static boolean busy;

    /** Whether the page layouts take the touch events from their children. */
    public static boolean interceptTouchEvents;

    private static AppContext instance;

    private final ConfigStore config = new ConfigStore();
    private EqRequestDispatcher dispatcher;

    public static synchronized AppContext getInstance() {
        if (instance == null) {
            instance = new AppContext();
        }
        return instance;
    }

    public static AppContext getServices() {
        return getInstance();
    }

    public static AppContext getManager() {
        return getInstance();
    }

    public static AppContext getFramework() {
        return getInstance();
    }

    public static AppContext getSession() {
        return getInstance();
    }

    public static AppContext getSessionManager() {
        return getInstance();
    }

    public AppContext getCurrentSession() {
        return this;
    }

    public ConfigStore getConfig() {
        return config;
    }

    public ConfigStore getSettings() {
        return config;
    }

    /** An AppEnvironment. */
    public Object getEnvironment() {
        return new AppEnvironment(HexinApplication.getInstance());
    }

    public synchronized EqRequestDispatcher getDispatcher() {
        if (dispatcher == null) {
            dispatcher = new EqRequestDispatcher(HexinApplication.getInstance());
        }
        return dispatcher;
    }

    public EqRequestDispatcher getRequestDispatcher() {
        return getDispatcher();
    }

    public EqRequestDispatcher getMessageDispatcher() {
        return getDispatcher();
    }

    public EqRequestDispatcher getEventCenter() {
        return getDispatcher();
    }

    public EqRequestDispatcher getMessageCenter() {
        return getDispatcher();
    }

    public EqRequestDispatcher getRequestCenter() {
        return getDispatcher();
    }

    public EqRequestDispatcher getRequestSender() {
        return getDispatcher();
    }

    public EqRequestDispatcher getRequestManager() {
        return getDispatcher();
    }

    @Override
    public EqRequestDispatcher getRequester() {
        return getDispatcher();
    }

    @Override
    public ViewGroup inflate(int layoutId) {
        return (ViewGroup) LayoutInflater.from(HexinApplication.getInstance()).inflate(layoutId, null);
    }
}
