package unnamed;

/**
 * A trade account: the broker (qs) and branch it belongs to, its numbers and its login state. The
 * account's common fields (number, ids, broker, branch, type, token ...) are ActiveComponent's, the
 * same account under its other name; these are the ones only AccountInfo's callers read.
 */
public class AccountInfo extends ActiveComponent {

    public AccountInfo() {
    }

    public AccountInfo(String qsId, String account) {
        this.qsId = qsId;
        this.account = account;
    }

    private String accountData;
    private String accountNo;
    private String code;
    private String fundAccount;
    private String loginData;
    private String logoUrl;
    private String riskInfo;
    private String stockAccount;
    private String type;

    public String getAccountData() {
        return accountData;
    }

    public String getAccountNo() {
        return accountNo;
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

    public String getLogoUrl() {
        return logoUrl;
    }

    /** The broker's id, under its lower-case name. */
    public String getQsid() {
        return qsId;
    }

    public String getRiskInfo() {
        return riskInfo;
    }

    public String getStockAccount() {
        return stockAccount;
    }

    /** The holder's name, "" when unknown. */
    public String name() {
        return userName == null ? "" : userName;
    }

    /** The account's number (the id where no number is known). */
    public String key() {
        return account != null ? account : accountId;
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
