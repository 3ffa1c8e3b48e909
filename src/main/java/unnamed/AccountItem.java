package unnamed;

/**
 * One row of the profit-and-loss account binding lists (AccountBindListPage, WeiTuoLoginBindListPage):
 * the trading account, its broker, and whether it is bound, may be bound, or is shown highlighted.
 */
public class AccountItem {
    public PositionEntry account;
    public String qsId;
    public String qsName;
    public String accountName;
    public String brokerName;
    public int accountType;
    public boolean bound;
    public boolean bindable;
    public boolean highlighted;
}
