package unnamed;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The simulated-trading service of the newer home: its settings by section and key (section 56,
 * key 555: the user's own simulated account, known once the user's accounts were read), the
 * opening of that account where the user has none, and the day's new shares (asked as the
 * new-share query asks them: frame 2664, page 22521), read once a day.
 */
public class MoniDataService implements DataReceiver {

    public interface IpoListener {
        void onIpoLoaded();
    }

    public static final String SECTION_MONI = "56";
    public static final String KEY_USER_ACCOUNT = "555";

    private static final MoniDataService INSTANCE = new MoniDataService();

    private final Map<String, String> config = new HashMap<>();
    private IpoListener ipoListener;
    private StuffTableStruct ipos;
    private LocalDate iposDay;

    public static MoniDataService getInstance() {
        return INSTANCE;
    }

    public synchronized String getConfig(String section, String key) {
        return config.get(section + "/" + key);
    }

    public synchronized void setConfig(String section, String key, String value) {
        config.put(section + "/" + key, value);
    }

    /** The user that the account is opened for. */
    public String getInitParam() {
        UserInfo user = MiddlewareProxy.getUserInfo();
        return user == null ? null : user.getUserName();
    }

    /**
     * Makes sure that the user has an own simulated account: the user's accounts are read, and
     * where there is none of branch "1" one is opened; the callback hears that account's row.
     */
    public void initAccount(String userName, final MoniRequester.Callback callback, boolean refresh) {
        new MoniStatusManager(new MoniStatusManager.MoniStatusCallback() {
            @Override
            public void receiveAllGame(boolean success, List<MoniAccountInfo> accounts) {
                if (MoniOpenAccountTask.tellOwnAccount(accounts, callback)) {
                    return;
                }
                if (success) {
                    new MoniOpenAccountTask(callback).start();
                } else {
                    callback.onFail();
                }
            }
        }).refresh();
    }

    /** Whether the day's new shares were not read yet. */
    public synchronized boolean needRequestIpo() {
        return !LocalDate.now().equals(iposDay);
    }

    public synchronized void setIpoListener(IpoListener listener) {
        ipoListener = listener;
    }

    /** Asks for the day's new shares; false when there is no user to ask for (nothing was sent). */
    public boolean requestIpo(Object stock, boolean force) {
        if (getInitParam() == null) {
            return false;
        }
        MiddlewareProxy.request(2664, 22521, InstanceManager.getInstanceId(this), "ctrlcount=1\nctrlid_0=2093\nctrlvalue_0=1");
        return true;
    }

    @Override
    public void receive(BaseMessage message) {
        InstanceManager.removeInstance(this);
        IpoListener listener;
        synchronized (this) {
            if (message instanceof StuffTableStruct) {
                ipos = (StuffTableStruct) message;
                iposDay = LocalDate.now();
            }
            listener = ipoListener;
        }
        if (listener != null) {
            listener.onIpoLoaded();
        }
    }
}
