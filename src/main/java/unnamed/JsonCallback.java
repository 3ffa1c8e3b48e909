package unnamed;

import org.json.JSONObject;

/** Hears a locally computed answer (BillsDataManager): its key when none was computed, else the answer. */
public interface JsonCallback {

    void onCallBack(String key);

    void onCallBack(JSONObject json);
}
