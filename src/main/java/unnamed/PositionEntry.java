package unnamed;

/**
 * A broker account that the user can log in to (the account lists of the trading login): the
 * broker (qsId, qsName), the account and its type (2 and 6 margin accounts), when it was bound and
 * last logged in, the ticket of a saved login, and the answers kept for it (o_). One entry is the
 * current one (setAsCurrent, isCurrent).
 */
public class PositionEntry {

    private static PositionEntry current;

    /** The broker of an entry. */
    public static class QsInfo {
        public String qsId;
        public String qsName;
    }

    protected final QsInfo qsInfo = new QsInfo();
    protected String account;
    protected String accountName;
    protected String accountKey;
    protected String accountData;
    protected int accountType;
    protected String brokerName;
    protected String branchId;
    protected Object extraInfo;
    protected String cbasId;
    protected String ticket;
    protected long bindingTime;
    protected long loginTime;
    protected Object info;
    protected Object accountDetail;
    protected final WTDataTable dataTable = new WTDataTable();

    /** An account number with its middle hidden: 123****789. */
    public static String formatAccountNumber(String account) {
        if (account == null || account.length() <= 6) {
            return account;
        }
        return account.substring(0, 3) + "****" + account.substring(account.length() - 3);
    }

    public String getQsId() {
        return qsInfo.qsId;
    }

    public String getQsName() {
        return qsInfo.qsName;
    }

    public QsInfo getQsInfo() {
        return qsInfo;
    }

    public String getAccount() {
        return account;
    }

    public String getAccountName() {
        return accountName != null ? accountName : account;
    }

    public String getAccountKey() {
        return accountKey != null ? accountKey : qsInfo.qsId + "_" + account;
    }

    public String getAccountData() {
        return accountData;
    }

    public int getAccountType() {
        return accountType;
    }

    public String getBrokerName() {
        return brokerName != null ? brokerName : qsInfo.qsName;
    }

    public String getBranchId() {
        return branchId;
    }

    /** What the broker keeps with the account beyond its number (the login's extra data). */
    public Object getExtraInfo() {
        return extraInfo;
    }

    public String getCbasId() {
        return cbasId;
    }

    public String getTicket() {
        return ticket;
    }

    public long getBindingTime() {
        return bindingTime;
    }

    public long getLoginTime() {
        return loginTime;
    }

    /** What the entry stands for where it is not a plain account (a broker's app, a branch). */
    @SuppressWarnings("unchecked")
    public <T> T getInfo() {
        return (T) info;
    }

    @SuppressWarnings("unchecked")
    public <T> T getAccountDetail() {
        return (T) accountDetail;
    }

    /** Makes this the current account. */
    public void setAsCurrent() {
        current = this;
    }

    /** Whether this is the current account. */
    public boolean isCurrent() {
        return current == this;
    }

    /** The answers kept for this account. */
    public WTDataTable o_() {
        return dataTable;
    }
}
