package unnamed;

import android.content.Context;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;

import org.json.JSONObject;

/**
 * The virtual account of the capital page (MyTradeCaptial): capital that the user keeps with the
 * data server (2254) rather than with a broker. Its figures (the server's last JSON answer) and
 * their time stay in the preferences "_sp_trade_capital" (mycapital_data, mycapital_updatetime);
 * the requests post, query and delete it, its capital account (zjzh) and today's profit ratio
 * (jrykb). A deleted account asks nothing more.
 */
public class WebsiteAccountManager {

    private static final String SP_NAME = "_sp_trade_capital";
    private static final String KEY_DATA = "mycapital_data";
    private static final String KEY_TIME = "mycapital_updatetime";
    private static final WebsiteAccountManager INSTANCE = new WebsiteAccountManager();

    /** Set while a delete is on its way; the delete's answer clears it. */
    public boolean isDeleting;
    private boolean accountDeleted;

    public static WebsiteAccountManager getInstance() {
        return INSTANCE;
    }

    public void setAccountDeleted(boolean deleted) {
        this.accountDeleted = deleted;
    }

    /** Forgets the stored figures; keepTime keeps the time of the last update. */
    public void clearLocalData(Context context, boolean keepTime) {
        SharedPrefs.save(context, SP_NAME, KEY_DATA, "");
        if (!keepTime) {
            SharedPrefs.save(context, SP_NAME, KEY_TIME, "");
        }
    }

    private String build(String function, String extra) {
        if (accountDeleted) {
            return null;
        }
        return "userid=" + MiddlewareProxy.getUserId() + "\nfunc=" + function + (extra == null ? "" : "\n" + extra);
    }

    /** Posts the stored figures (all of them, or only the changed ones), or null without any. */
    public String buildPostRequest(Boolean all) {
        String data = SharedPrefs.getString(HexinApplication.getAppContext(), SP_NAME, KEY_DATA);
        if (data == null || data.isEmpty()) {
            return null;
        }
        return build("website_post", "all=" + (Boolean.TRUE.equals(all) ? "1" : "0") + "\ndata=" + data);
    }

    public String buildQueryRequest() {
        return build("website_query", null);
    }

    /** The delete request; confirm is its second step. */
    public String buildDeleteRequest(boolean confirm) {
        return build("website_delete", "confirm=" + (confirm ? "1" : "0"));
    }

    public String buildZjzhRequest() {
        return build("website_zjzh", null);
    }

    public String buildJrykbRequest() {
        return build("website_jrykb", null);
    }

    /** A post goes to the data server's function host. */
    public String wrapRequest(String request) {
        return "Host=dataserver_function\n" + request + "\nflag=post";
    }

    /** Takes the server's answer to a request of the action type (MyTradeCaptial.WebRequestTask). */
    public void handleResponse(Message2 message, int actionType) {
        if (actionType == 2) {
            isDeleting = false;
        }
        if (!(message instanceof JsonDataStruct)) {
            return;
        }
        String answer = ((JsonDataStruct) message).getJsonData();
        try {
            new JSONObject(answer);
        } catch (Exception e) {
            return;
        }
        Context context = HexinApplication.getAppContext();
        if (actionType == 2) {
            clearLocalData(context, false);
        } else {
            SharedPrefs.save(context, SP_NAME, KEY_DATA, answer);
            SharedPrefs.save(context, SP_NAME, KEY_TIME, String.valueOf(System.currentTimeMillis()));
        }
    }
}
