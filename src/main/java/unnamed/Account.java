package unnamed;

public class Account {
    private String accountId;
    private String branchId;
    private String brokerId;
    private Object loginYyb;
    private Object qsInfo;
    private String signCode;
    private int type;

    /** A new account of the given type (7 a third party's, 32 a margin one ...). */
    public static Account create(int type) {
        Account account = new Account();
        account.type = type;
        return account;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getBranchId() {
        return branchId;
    }

    public String getBrokerId() {
        return brokerId;
    }

    /** The broker branch this account logs in with (the moni login page's LoginYyb). */
    @SuppressWarnings("unchecked")
    public <T> T getLoginYyb() {
        return (T) loginYyb;
    }

    public String getSignCode() {
        return signCode;
    }

    public int getType() {
        return type;
    }

    public void setQsInfo(Object arg) {
        this.qsInfo = arg;
    }

    /** An account of the type with the trade account's number, broker and branch. */
    static Account of(int type, String accountId, String brokerId, String branchId) {
        Account account = create(type);
        account.accountId = accountId;
        account.brokerId = brokerId;
        account.branchId = branchId;
        return account;
    }
}
