package unnamed;

public class Account {
    private String accountId;
    private String branchId;
    private String brokerId;
    private Object loginYyb;
    private Object qsInfo;
    private String signCode;
    private int type;

    public static Account create(int value) {
        return null;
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
}
