package unnamed;

import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * The user's control switches by key (SwitchHandler). The server gives them for the user
 * (R.string.user_control_url: a JSON object of key to {"status", "plan", "errcode", "qslist"});
 * refresh() fetches them and stores the answer in the settings file "user_control", reload() takes
 * the stored answer into the switches. While debug mode is on, a switch put into
 * getSwitchHandlers() (the debug tool's edits) is stored as the key's debug value, which reload()
 * lays over the server's as long as debug mode stays on; resetSwitches() drops the debug values.
 */
public class UserControlManager {

    static final String SP_NAME = "user_control";
    private static final String ANSWER = "answer_";
    private static final String DEBUG = "debug_";
    private static final Type SWITCHES = new TypeToken<Map<String, SwitchHandler>>() { }.getType();

    /** Hears that a refresh has ended, with or without a new answer. */
    public interface CompletionListener {
        void onComplete();
    }

    private final SwitchMap handlers = new SwitchMap();
    private final Gson gson = new Gson();
    private String loadedUser;

    /** The signed-in user's id, "" while nobody is signed in. */
    public String getUserId() {
        String userId = UserInfo.currentUserId();
        return userId == null ? "" : userId;
    }

    /** The switches by key: the same handlers that reload() updates. */
    public synchronized Map<String, SwitchHandler> getSwitchHandlers() {
        if (!getUserId().equals(loadedUser)) {
            reload();
        }
        return handlers;
    }

    /** The same handlers, sorted by key. */
    public synchronized Map<String, SwitchHandler> getSortSwitchHandlers() {
        return new TreeMap<>(getSwitchHandlers());
    }

    /** Takes the stored answer (with the debug values while debug mode is on) into the handlers, in place. */
    public synchronized void reload() {
        loadedUser = getUserId();
        Map<String, SwitchHandler> values = stored(ANSWER);
        if (DebugModeConfig.isDebugMode()) {
            values.putAll(stored(DEBUG));
        }
        handlers.keySet().retainAll(values.keySet());
        for (Map.Entry<String, SwitchHandler> entry : values.entrySet()) {
            SwitchHandler value = entry.getValue();
            SwitchHandler handler = handlers.get(entry.getKey());
            if (handler == null) {
                handlers.load(entry.getKey(), value);
            } else {
                handler.setStatus(value.getStatus());
                handler.setPlan(value.getPlan());
                handler.setErrcode(value.getErrcode());
                handler.setQslist(value.getQslist());
            }
        }
    }

    /** Drops the user's debug values: the switches are the server's again. */
    public synchronized void resetSwitches() {
        SpHelper.remove(SP_NAME, DEBUG + getUserId());
        reload();
    }

    /** Fetches the user's switches on a worker thread and stores an answer that reads; then tells listener. */
    public void refresh(final CompletionListener listener) {
        final String userId = getUserId();
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String url = String.format(HexinApplication.getAppContext().getString(R.string.user_control_url), userId);
                String text = HexinUtils.requestJsonString(url);
                if (parse(text) != null) {
                    SpHelper.putString(SP_NAME, ANSWER + userId, text);
                }
                if (listener != null) {
                    listener.onComplete();
                }
            }
        });
    }

    private Map<String, SwitchHandler> stored(String prefix) {
        Map<String, SwitchHandler> values = parse(SpHelper.getString(SP_NAME, prefix + getUserId()));
        return values == null ? new HashMap<String, SwitchHandler>() : values;
    }

    /** The switches of a JSON text; null when it holds none that read. */
    private Map<String, SwitchHandler> parse(String text) {
        if (text == null) {
            return null;
        }
        try {
            Map<String, SwitchHandler> values = gson.fromJson(text, SWITCHES);
            if (values != null) {
                values.values().removeIf(value -> value == null);
            }
            return values;
        } catch (JsonParseException | IllegalStateException e) {
            Logger.w("UserControlManager", "switches unreadable: " + e);
            return null;
        }
    }

    /** The handlers; a handler put in while debug mode is on is stored as its key's debug value. */
    private final class SwitchMap extends HashMap<String, SwitchHandler> {

        @Override
        public SwitchHandler put(String key, SwitchHandler handler) {
            if (handler != null && DebugModeConfig.isDebugMode()) {
                Map<String, SwitchHandler> debug = stored(DEBUG);
                debug.put(key, handler);
                SpHelper.putString(SP_NAME, DEBUG + getUserId(), gson.toJson(debug));
            }
            return super.put(key, handler);
        }

        void load(String key, SwitchHandler handler) {
            super.put(key, handler);
        }
    }
}
