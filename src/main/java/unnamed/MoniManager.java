package unnamed;

import com.evtanix.middleware.MiddlewareProxy;

import java.util.Map;

/**
 * The simulated-trading (moni) accounts of the signed-in user: the rows of the server's account
 * list read into MoniAccount (yybid, yybname, account, username, capital, matchflag, rate; a
 * contest's matchname, endflag, runningflag, startdate, enddate), the main account (the house's
 * own simulation), and the verify of an account: it logs the account in at the trading server
 * (frame 2602, page 1803, as the trade login) so that the trading pages work on it; the
 * VerifyListener hears how it went: 5 verified (RuntimeDataManager's moni account is it),
 * 4 the account is gone (the page loads the list again), 2 refused with the server's message.
 */
public class MoniManager {

    public interface VerifyListener {
        void onShowDialog(String title, String content);

        void onVerifyResult(int resultCode, ResponseData resultData);
    }

    private static final MoniManager INSTANCE = new MoniManager();
    /** The trade login's answer when the account does not exist. */
    private static final int NO_ACCOUNT = 3005;

    private MoniAccount mainAccount;
    private VerifyListener verifyListener;
    private DataReceiver verifying;

    public static MoniManager getInstance() {
        return INSTANCE;
    }

    /** Fills account (a new one where null) from a row of the account list; fields the row lacks stay. */
    public static MoniAccount parseAccount(MoniAccount account, Map<String, String> row) {
        if (account == null) {
            account = new MoniAccount();
        }
        if (row != null) {
            account.yybId = pick(row, "yybid", account.yybId);
            account.yybName = pick(row, "yybname", account.yybName);
            account.accountId = pick(row, "account", account.accountId);
            account.userName = pick(row, "username", account.userName);
            account.initialCapital = pick(row, "capital", account.initialCapital);
            account.matchFlag = pick(row, "matchflag", account.matchFlag);
            account.matchName = pick(row, "matchname", account.matchName);
            account.endFlag = pick(row, "endflag", account.endFlag);
            account.runningFlag = pick(row, "runningflag", account.runningFlag);
            account.startDate = pick(row, "startdate", account.startDate);
            account.endDate = pick(row, "enddate", account.endDate);
            account.rate = pick(row, "rate", account.rate);
        }
        return account;
    }

    private static String pick(Map<String, String> row, String key, String old) {
        String value = row.get(key);
        return value == null ? old : value;
    }

    /** The account of an answer's first row, null where it has none. */
    public MoniAccount getAccount(ResponseData data) {
        return data == null || data.dataList == null || data.dataList.isEmpty() ? null
                : parseAccount(null, data.dataList.get(0));
    }

    public void setMainAccount(MoniAccount account) {
        mainAccount = account;
    }

    public MoniAccount getMainAccount() {
        return mainAccount;
    }

    public void setVerifyListener(VerifyListener listener) {
        verifyListener = listener;
    }

    /** Logs the account in, the listener (the one of the page that asks) hearing the result. */
    public void verify(MoniAccount account, VerifyListener listener) {
        setVerifyListener(listener);
        verify(account);
    }

    /** Logs the account in at the trading server; the listener hears the result. */
    public void verify(final MoniAccount account) {
        release(verifying);
        verifying = new DataReceiver() {
            @Override
            public void receive(BaseMessage message) {
                if (!(message instanceof ErrorMessage) || verifying != this) {
                    return;
                }
                InstanceManager.unregister(this);
                verifying = null;
                ErrorMessage answer = (ErrorMessage) message;
                ResponseData data = new ResponseData();
                data.code = String.valueOf(answer.getCode());
                data.message = answer.getContent() == null ? "" : answer.getContent();
                RuntimeDataManager runtime = MiddlewareProxy.getmRuntimeDataManager();
                int result;
                if (answer.getCode() == 0) {
                    if (runtime != null) {
                        runtime.setMoniAccount(account);
                    }
                    result = 5;
                } else if (answer.getCode() == NO_ACCOUNT) {
                    if (runtime != null) {
                        runtime.setMoniAccounts(null);
                    }
                    result = 4;
                } else {
                    result = 2;
                }
                if (verifyListener != null) {
                    verifyListener.onVerifyResult(result, data);
                }
            }
        };
        MiddlewareProxy.request(2602, 1803, InstanceManager.getInstanceId(verifying),
                "account=" + account.accountId + "\npassword=\nyybid=" + account.yybId);
    }

    /** Forgets the main account and any verify under way (the page is shown anew). */
    public void reset() {
        mainAccount = null;
        release(verifying);
        verifying = null;
    }

    /** The page is gone: its listener is dropped and a verify under way no longer answers. */
    public void release() {
        release(verifying);
        verifying = null;
        verifyListener = null;
    }

    private static void release(DataReceiver receiver) {
        if (receiver != null) {
            InstanceManager.unregister(receiver);
        }
    }
}
