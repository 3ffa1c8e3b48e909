package unnamed;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The statement data computed on the phone, by business key (hold_stock_detail ...): a page asks for
 * its key with the request parameters, and hears the kept answer, or its key when none is kept.
 * Without request parameters (no statement was imported) nothing is asked.
 */
public class BillsDataManager {

    private static final BillsDataManager INSTANCE = new BillsDataManager();

    private final Map<String, JSONObject> data = new HashMap<>();
    private JSONObject requestParams;

    public static BillsDataManager getInstance() {
        return INSTANCE;
    }

    /** A copy of the imported statement's parameters; null when none was imported. */
    public synchronized JSONObject getRequestParams() {
        try {
            return requestParams == null ? null : new JSONObject(requestParams.toString());
        } catch (org.json.JSONException e) {
            return null;
        }
    }

    public void request(String bizKey, JSONObject params, JsonCallback callback) {
        JSONObject kept;
        synchronized (this) {
            kept = data.get(bizKey);
        }
        if (kept != null) {
            callback.onCallBack(kept);
        } else {
            callback.onCallBack(bizKey);
        }
    }

    public synchronized void clearData(String bizKey) {
        data.remove(bizKey);
    }
}
