package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the trading server for an account's reference profit of the month (当月参考盈亏) and keeps
 * the last answer of each account. The answer is a text message: code 0 with the lines
 * "base=", "cost=", "amount=" (the data), code 1 still being calculated, any other code failed;
 * no answer within TIMEOUT_MS is a time-out. The one listener (the trading first page) hears it.
 */
public class DyckManager {

    /** The trading first page's requests go under this frame (MyTradeCaptialPage's page). */
    static final int FRAME_ID = 2250;
    static final long TIMEOUT_MS = 15000;

    public interface DyckListener {
        void onCalculate(String code);

        void onFail(String code);

        void onTimeOut();

        void notifyData(double base, String cost, double amount);
    }

    private static final DyckManager INSTANCE = new DyckManager();

    private final Map<String, DyckData> localData = new HashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private DyckListener listener;

    public static DyckManager getInstance() {
        return INSTANCE;
    }

    public void setListener(DyckListener listener) {
        this.listener = listener;
    }

    /** The page went away: no one hears the answers any more. */
    public void release() {
        listener = null;
    }

    public boolean hasLocalData(ActiveComponent account) {
        return getLocalData(account) != null;
    }

    public DyckData getLocalData(ActiveComponent account) {
        return account == null ? null : localData.get(account.getAccount());
    }

    /** Asks for account's data; refresh asks even where an answer is kept. */
    public void requestData(ActiveComponent account, String userId, boolean refresh) {
        if (account == null || (!refresh && hasLocalData(account))) {
            return;
        }
        final String key = account.getAccount();
        DataReceiver receiver = new DataReceiver() {
            private boolean done;

            @Override
            public void receive(BaseMessage message) {
                if (message instanceof ErrorMessage) {
                    ErrorMessage m = (ErrorMessage) message;
                    finish(m.getCode(), m.getContent());
                }
            }

            void finish(int code, String text) {
                if (done) {
                    return;
                }
                done = true;
                InstanceManager.removeInstance(this);
                answer(key, code, text);
            }

            @Override
            public void request() {
                RequestSender.send(FRAME_ID, 0, InstanceManager.getInstanceId(this),
                        "reqtype=dyck\naccount=" + key + "\nuserid=" + userId);
                main.postDelayed(() -> finish(LoginRequester.NOT_AVAILABLE, null), TIMEOUT_MS);
            }
        };
        receiver.request();
    }

    void answer(String account, int code, String text) {
        DyckListener l = listener;
        if (code == LoginRequester.NOT_AVAILABLE && text == null) {
            if (l != null) {
                l.onTimeOut();
            }
        } else if (code == 1) {
            if (l != null) {
                l.onCalculate(String.valueOf(code));
            }
        } else if (code != 0) {
            if (l != null) {
                l.onFail(String.valueOf(code));
            }
        } else {
            DyckData data = new DyckData();
            for (String line : (text == null ? "" : text).split("\n")) {
                int eq = line.indexOf('=');
                String name = eq < 0 ? line : line.substring(0, eq).trim();
                String value = eq < 0 ? "" : line.substring(eq + 1).trim();
                if ("base".equals(name)) {
                    data.base = parse(value);
                } else if ("cost".equals(name)) {
                    data.cost = value;
                } else if ("amount".equals(name)) {
                    data.amount = parse(value);
                }
            }
            localData.put(account, data);
            if (l != null) {
                l.notifyData(data.base, data.cost, data.amount);
            }
        }
    }

    private static double parse(String value) {
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return 0d;
        }
    }
}
