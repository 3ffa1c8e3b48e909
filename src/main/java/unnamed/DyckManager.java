package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the trading server for an account's reference profit of the month (当月参考盈亏) and keeps
 * the last answer of each account. The answer is a text message: code 0 with the lines
 * "base=", "cost=", "amount=" (the data), code 1 still being calculated, any other code failed;
 * no answer within LoginRequester.TIMEOUT_MS is a time-out. The one listener (the trading first page) hears it.
 */
public class DyckManager {

    /** The trading first page's requests go under this frame (MyTradeCaptialPage's page). */
    static final int FRAME_ID = 2250;

    public interface DyckListener {
        void onCalculate(String code);

        void onFail(String code);

        void onTimeOut();

        void notifyData(double base, String cost, double amount);
    }

    private static final DyckManager INSTANCE = new DyckManager();

    private final Map<String, DyckData> localData = new HashMap<>();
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
        String key = account.getAccount();
        LoginRequester.getInstance().send(FRAME_ID, 0, "reqtype=dyck\naccount=" + key + "\nuserid=" + userId, null,
                (code, text) -> answer(key, code, text));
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
