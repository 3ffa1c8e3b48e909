package unnamed;

/**
 * The trading account that the profit and loss pages (ykfx) query: its account number, whether
 * the server may poll its data job ("1"), and the date (yyyyMMdd) its data was last brought up to.
 */
public class PositionInfo {
    public String account;
    public String autoQuery;
    public String updateDate;
    public String jobFlag;
    public String fundAccount;
    /** The statements' account and its broker (YKDuiZhangDanFilter's zjzh and qsid). */
    public String capitalAccount;
    public String marketId;
    public String statementCode;
    public String riskFlag;
    public String signFlag;

    public PositionInfo(String account) {
        this.account = account;
        this.fundAccount = account;
        this.capitalAccount = account;
    }
}
