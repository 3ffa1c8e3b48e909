package unnamed;

/**
 * A trade account as the trading pages hold it (AccountManager's current, active and synced
 * accounts; AccountInfo is the same account under its other name): its broker (qs), branch and
 * numbers, how it logged in and its session, its margin (rzrq) detail and the data that was
 * queried for it. The account is its own content: reset() ends its login, refresh() drops the data
 * queried for it so that the pages ask again; its controller's reset() and update() (after a trade
 * or a transfer that moved its money) drop that data and leave the login.
 */
public class ActiveComponent {

    protected String account;
    protected String accountId;
    protected String accountKey;
    protected String accountName;
    protected String accountType;
    protected String bindKey;
    protected String branch;
    protected String branchCode;
    protected String branchId;
    protected String brokerCode;
    protected String brokerId;
    protected String commPassword;
    protected String customerId;
    protected String extraInfo;
    protected String loginMode;
    protected String loginType;
    protected int loginTime;
    protected String qsId;
    protected String qsName;
    protected String server;
    protected String sessionId;
    protected String sessionKey;
    protected String subType;
    protected long syncTime;
    protected int syncType;
    protected String token;
    protected String uniqueId;
    protected String userName;
    protected String wtId;
    protected String yybId;
    protected boolean cashAccount;
    protected RzrqDetail rzrqDetail;
    /** What was queried for the account (a TradeDataSource or another DataItemProvider). */
    protected Object dataProvider;

    public ActiveComponent() {
    }

    public String getAccount() {
        return account;
    }

    public String getAccountId() {
        return accountId;
    }

    /** The key that the account's settings are kept under: its number where none was given. */
    public String getAccountKey() {
        return accountKey != null ? accountKey : account;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getAccountType() {
        return accountType;
    }

    public String getBindKey() {
        return bindKey;
    }

    public String getBranch() {
        return branch;
    }

    public String getBranchCode() {
        return branchCode;
    }

    public String getBranchId() {
        return branchId;
    }

    public String getBrokerCode() {
        return brokerCode;
    }

    public String getBrokerId() {
        return brokerId;
    }

    public String getCommPassword() {
        return commPassword;
    }

    public String getCustomerId() {
        return customerId;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public String getLoginMode() {
        return loginMode;
    }

    public String getLoginType() {
        return loginType;
    }

    /** When the account logged in; 0 while it is not logged in. */
    public int getLoginTime() {
        return loginTime;
    }

    public String getQsId() {
        return qsId;
    }

    public String getQsName() {
        return qsName;
    }

    public String getServer() {
        return server;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public String getSubType() {
        return subType;
    }

    /** When the account's holdings were last synced; 0 before the first sync. */
    public long getSyncTime() {
        return syncTime;
    }

    /** 1: the account's holdings are synced to the user's list; 2: it takes no part in it. */
    public int getSyncType() {
        return syncType;
    }

    public String getToken() {
        return token;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public String getUserName() {
        return userName;
    }

    public String getWtId() {
        return wtId;
    }

    public String getYybId() {
        return yybId;
    }

    /** The account's number as the holdings list's row shows it. */
    public String getStockCode() {
        return account;
    }

    /** The answers kept for the account (RzrqUtils). */
    public WTDataTable getDataModel() {
        return RzrqUtils.getDataModel(this);
    }

    public boolean isCashAccount() {
        return cashAccount;
    }

    public RzrqDetail getRzrqDetail() {
        return rzrqDetail;
    }

    public void setRzrqDetail(RzrqDetail detail) {
        this.rzrqDetail = detail;
    }

    /** The account's margin detail (the same as getRzrqDetail). */
    public RzrqDetail getDetail() {
        return rzrqDetail;
    }

    @SuppressWarnings("unchecked")
    public <T> T getDataProvider() {
        return (T) dataProvider;
    }

    public void setDataProvider(Object provider) {
        this.dataProvider = provider;
    }

    public Controller getController() {
        return new Controller();
    }

    /** The account's controller (getController). */
    public final class Controller {
        public void reset() {
            refresh();
        }

        public void update() {
            ActiveComponent.this.update();
        }
    }

    public ActiveComponent getContentView() {
        return this;
    }

    /** Ends the account's login: its session and login time are cleared and its data dropped. */
    public void reset() {
        sessionId = null;
        sessionKey = null;
        loginTime = 0;
        dataProvider = null;
    }

    /** Whether this is the account of that number, broker and account type. */
    public boolean isSameAccount(String account, String brokerCode, String accountType) {
        return android.text.TextUtils.equals(getAccount(), account)
                && android.text.TextUtils.equals(getBrokerCode(), brokerCode)
                && android.text.TextUtils.equals(getAccountType(), accountType);
    }

    /** The account's money changed (a transfer): its data is asked for again. */
    public void update() {
        refresh();
    }

    /** Drops the data queried for the account, so that the pages ask for it again. */
    public void refresh() {
        dataProvider = null;
        syncTime = 0;
    }
}
