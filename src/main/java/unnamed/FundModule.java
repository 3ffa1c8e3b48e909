package unnamed;

import org.json.JSONObject;

/** A module of the fund first page that the page's data configures: its JSON and the page's log id. */
public interface FundModule extends LifecycleModule {
    void initModule(JSONObject json, String logId);
}
