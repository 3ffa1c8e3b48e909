package unnamed;

/**
 * One account's reference profit of the month (当月参考盈亏) as the server computed it: the month's
 * yield base (1 + yield so far), the index value that the month started from (cost, as text) and
 * the month's profit amount.
 */
public class DyckData {
    public double base;
    public String cost;
    public double amount;
}
