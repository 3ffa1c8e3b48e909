package unnamed;

/**
 * What the simulated-trading page shows of an account: total assets, trades this month, the
 * returns since it opened, this month and this week, the share of sells made at a profit, and the
 * rank (the share of the accounts it is ahead of, "98%").
 */
public class MoniStats {

    public String capital;
    public String monthTrades;
    public String totalIncome;
    public String monthIncome;
    public String weekIncome;
    public String successRate;
    public String rank;
}
