package unnamed;

import com.evtanix.middleware.MiddlewareProxy;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The capital-analysis pages' account: its type ("-1" the virtual account) and the user tags that
 * the account's yield page asks for (MyTradeCaptialShouyilv, 2254): the request names the user
 * and the signed-in trade account; the answer is JSON ("tags", the tag texts, at most eight shown).
 */
public class TradeCapitalManager {

    private static final TradeCapitalManager INSTANCE = new TradeCapitalManager();
    private static final int MAX_TAGS = 8;

    public static TradeCapitalManager getInstance() {
        return INSTANCE;
    }

    /** The type of the signed-in trade account, or null without one. */
    public String getAccountType() {
        ActiveComponent account = AccountManager.getInstance().getActiveComponent();
        return account != null ? account.getAccountType() : null;
    }

    /** The user tags' request, or null when no trade account is signed in. */
    public String buildUserTagRequest() {
        ActiveComponent account = AccountManager.getInstance().getActiveComponent();
        if (account == null) {
            return null;
        }
        return "Host=dataserver_function\nuserid=" + MiddlewareProxy.getUserId()
                + "\naccount=" + account.getAccount() + "\nqsid=" + account.getQsId() + "\nfunc=usertags";
    }

    /** The tags of an answer, or null when it holds none. */
    public String[] parseUserTags(Message2 message) {
        if (!(message instanceof JsonDataStruct)) {
            return null;
        }
        JSONObject json;
        try {
            json = new JSONObject(((JsonDataStruct) message).getJsonData());
        } catch (Exception e) {
            return null;
        }
        JSONArray tags = json.optJSONArray("tags");
        if (tags == null) {
            return null;
        }
        String[] result = new String[Math.min(tags.length(), MAX_TAGS)];
        for (int i = 0; i < result.length; i++) {
            result[i] = tags.optString(i);
        }
        return result;
    }
}
