package unnamed;

import com.evtanix.middleware.MiddlewareProxy;

import java.util.ArrayList;
import java.util.List;

/**
 * The trading pages' dispatcher: it runs their actions (post, dispatchAction, dispatchLocal),
 * sends their accounts' queries with the sender's instance id so that the answer comes back to
 * the sender (request, sendRequest), and tells the listeners of an account's data
 * (register, addDataUpdateListener ...) when that data changed (notifyDataUpdate).
 */
public class EventDispatcher {

    /** A listener of an account's data; account null: of every account's. */
    private static final class Registration {
        final Object account;
        final Object listener;

        Registration(Object account, Object listener) {
            this.account = account;
            this.listener = listener;
        }
    }

    private static final List<Registration> registrations = new ArrayList<>();
    private static final List<DataUpdateListener> dataUpdateListeners = new ArrayList<>();
    private static final List<Object> ykAgreementListeners = new ArrayList<>();

    /** Runs a page's action (a UiEvent or another goto action). */
    public static void post(ActionParam action) {
        MiddlewareProxy.executorAction(action);
    }

    /** Runs an action for an account: the account goes with it as the page's parameter. */
    public static void dispatchAction(ActionParam action, AccountInfo account) {
        if (action.getParam() == null && account != null) {
            action.setParam(new com.evtanix.app.event.param.EQParam(ACCOUNT_PARAM, account));
        }
        MiddlewareProxy.executorAction(action);
    }

    /** Runs an action for an account without signing it in first. */
    public static void dispatchLocal(ActionParam action, AccountInfo account) {
        dispatchAction(action, account);
    }

    /** The parameter type under which a page takes its account (WeiTuoSettingManagePage: 0). */
    public static final int ACCOUNT_PARAM = 0;

    /** An account's event (type "1": its page is to open): its listeners hear that its data changed. */
    public static void dispatch(AccountInfo account, String type) {
        notifyDataUpdate(account);
    }

    /**
     * Sends an account's query (content names the account, see AccountFlagUtil.buildRequestContent)
     * under the page id; the answer goes to the receiver (a DataReceiver or DataReceiver2).
     */
    public static void request(Object account, int pageId, boolean needLogin, String content, Object receiver) {
        int frameId = MiddlewareProxy.getCurrentPageId();
        MiddlewareProxy.request(frameId, pageId, InstanceManager.getInstanceId(receiver), content,
                needLogin, false);
    }

    public static void sendRequest(Object account, int pageId, boolean needLogin, String content, Object receiver) {
        request(account, pageId, needLogin, content, receiver);
    }

    public static synchronized void register(Object account, Object listener) {
        registrations.add(new Registration(account, listener));
    }

    public static void registerListener(Object account, Object listener) {
        register(account, listener);
    }

    /** A page that hears every account's data. */
    public static void register(Object listener) {
        register(null, listener);
    }

    /** The listener hears nothing more, of any account. */
    public static synchronized void unregister(Object listener) {
        for (int i = registrations.size() - 1; i >= 0; i--) {
            if (registrations.get(i).listener == listener) {
                registrations.remove(i);
            }
        }
    }

    public static void unregisterListener(Object listener) {
        unregister(listener);
    }

    public static synchronized void addDataUpdateListener(DataUpdateListener listener) {
        if (!dataUpdateListeners.contains(listener)) {
            dataUpdateListeners.add(listener);
        }
    }

    public static synchronized void removeDataUpdateListener(DataUpdateListener listener) {
        dataUpdateListeners.remove(listener);
    }

    public static synchronized void addYkAgreementListener(Object listener) {
        if (!ykAgreementListeners.contains(listener)) {
            ykAgreementListeners.add(listener);
        }
    }

    public static synchronized void removeYkAgreementListener(Object listener) {
        ykAgreementListeners.remove(listener);
    }

    /**
     * The account's data changed: the data-update listeners, and the listeners registered for
     * the account (or for every account) that are DataUpdateListeners, hear it.
     */
    public static void notifyDataUpdate(Object account) {
        List<DataUpdateListener> toTell = new ArrayList<>();
        synchronized (EventDispatcher.class) {
            toTell.addAll(dataUpdateListeners);
            for (Registration registration : registrations) {
                if ((registration.account == null || registration.account == account)
                        && registration.listener instanceof DataUpdateListener
                        && !toTell.contains(registration.listener)) {
                    toTell.add((DataUpdateListener) registration.listener);
                }
            }
        }
        for (DataUpdateListener listener : toTell) {
            listener.onDataUpdate();
        }
    }
}
