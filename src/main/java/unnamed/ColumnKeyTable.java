package unnamed;

/**
 * The data ids of a trading account's capital (the controls of the holdings answer, page 1891), in
 * the order that the capital views read them: total assets, available cash, frozen cash, market
 * value, total profit, withdrawable cash, today's profit ratio, cash balance, floating profit and
 * today's profit.
 */
public final class ColumnKeyTable {

    public static final int[] keys = {36624, 36625, 36626, 36627, 36628, 36629, 36630, 36631, 36632, 36633};
    /** The capital figures as the first pages read them (ThemeIds). */
    public static final int[] CAPITAL_IDS = ThemeIds.CAPITAL_IDS;

    private ColumnKeyTable() {
    }
}
