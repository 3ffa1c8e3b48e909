package unnamed;

import android.content.Context;

import org.json.JSONObject;

/**
 * Has the data server bring an account's positions up to date ("Host=dataserver_loaduserdata") for
 * the asset analysis (YKDeclare on page 2931): the listener hears onSuccess with the job's id and
 * the time the data stands at, or onFailure with the server's message, then onComplete.
 */
public class PositionQuery extends DataServerRequest {

    public interface Listener {
        void onSuccess(String positionId, String timeString, RuntimeDataManager runtimeDataManager);

        void onFailure(String msg, String positionId, RuntimeDataManager runtimeDataManager);

        void onData(DataStruct data, RuntimeDataManager runtimeDataManager);

        void onComplete();

        void onCancel();
    }

    private static final PositionQuery INSTANCE = new PositionQuery();

    private Listener listener;
    /** The listener that hears the answer in hand. */
    private Listener target;
    private String accountId;

    public static PositionQuery getInstance() {
        return INSTANCE;
    }

    public void query(Context context, Account account, String userId, int type, Listener listener) {
        if (account == null) {
            listener.onCancel();
            return;
        }
        this.listener = listener;
        this.accountId = account.getAccountId();
        EventDispatcher.request(account, 1101, false, "Host=dataserver_loaduserdata\nUrl=account="
                + accountId + "&userid=" + userId + "&type=" + type, this);
    }

    @Override
    public void receive(DataStruct data) {
        target = listener;
        listener = null;
        if (target != null) {
            target.onData(data, null);
            super.receive(data);
        }
    }

    @Override
    boolean onSuccess(JSONObject json) {
        JSONObject exData = json.optJSONObject("ex_data");
        if (exData != null) {
            target.onSuccess(exData.optString("jobid", accountId), exData.optString("time"), null);
            target.onComplete();
        }
        return exData != null;
    }

    @Override
    void onFailure(String error) {
        target.onFailure(error, accountId, null);
        target.onComplete();
    }
}
