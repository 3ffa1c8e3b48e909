package unnamed;

/** A trade account: the broker (qs) and branch it belongs to, its numbers and its login state. */
public class AccountInfo extends ActiveComponent {

    public AccountInfo() {
    }

    public AccountInfo(String qsId, String account) {
        this.qsId = qsId;
        this.account = account;
    }

    private String account;
    private String accountData;
    private String accountId;
    private String accountKey;
    private String accountName;
    private String accountNo;
    private String accountType;
    private String branch;
    private String branchId;
    private String brokerCode;
    private String brokerId;
    private String code;
    private String fundAccount;
    private String loginData;
    private int loginTime;
    private String logoUrl;
    private String qsId;
    private String qsid;
    private String riskInfo;
    private String stockAccount;
    private String token;
    private String type;

    public String getAccount() {
        return account;
    }

    public String getAccountData() {
        return accountData;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getAccountKey() {
        return accountKey;
    }

    public String getAccountName() {
        return accountName;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public String getAccountType() {
        return accountType;
    }

    public String getBranch() {
        return branch;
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

    public String getCode() {
        return code;
    }

    public String getFundAccount() {
        return fundAccount;
    }

    public String getLoginData() {
        return loginData;
    }

    public int getLoginTime() {
        return loginTime;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getQsId() {
        return qsId;
    }

    public String getQsid() {
        return qsid;
    }

    public String getRiskInfo() {
        return riskInfo;
    }

    public String getStockAccount() {
        return stockAccount;
    }

    public String getToken() {
        return token;
    }

    public String getType() {
        return type;
    }

    void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    void setCode(String code) {
        this.code = code;
    }
}
