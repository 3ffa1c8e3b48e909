package unnamed;

import android.content.Context;

import org.json.JSONObject;

/**
 * Has the data server bring an account's positions up to date ("Host=dataserver_loaduserdata") for
 * the asset analysis (YKDeclare on page 2931): the listener hears onSuccess with the job's id and
 * the time the data stands at, or onFailure with the server's message, then onComplete.
 */
public class PositionQuery implements DataReceiver {

    public interface Listener {
        void onSuccess(String positionId, String timeString, RuntimeDataManager runtimeDataManager);

        void onFailure(String msg, String positionId, RuntimeDataManager runtimeDataManager);

        void onData(DataStruct data, RuntimeDataManager runtimeDataManager);

        void onComplete();

        void onCancel();
    }

    private static final PositionQuery INSTANCE = new PositionQuery();

    private Listener listener;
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
        Listener target = listener;
        listener = null;
        if (target == null) {
            return;
        }
        target.onData(data, null);
        String error = null;
        if (data instanceof ResourceMessage) {
            try {
                JSONObject json = new JSONObject(new String(((ResourceMessage) data).getData(), "UTF-8"));
                JSONObject exData = json.optJSONObject("ex_data");
                if ("0".equals(json.optString("error_code")) && exData != null) {
                    target.onSuccess(exData.optString("jobid", accountId), exData.optString("time"), null);
                    target.onComplete();
                    return;
                }
                error = json.optString("error_msg");
            } catch (Exception e) {
                error = null;
            }
        } else if (data instanceof ErrorMessage) {
            error = ((ErrorMessage) data).getContent();
        }
        target.onFailure(error, accountId, null);
    }
}
