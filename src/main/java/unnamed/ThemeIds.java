package unnamed;

import java.util.Hashtable;

/**
 * The data ids of the capital figures in a capital answer (a table of id to text): total assets,
 * total profit, today's profit, position ratio and available funds. The pages read today's profit
 * under 1000000 (the first page's 今日盈亏 and its day's yield) and total assets under 1000001
 * (MyTradeCaptial's rate); 1000002 is the flag that hides the figures.
 */
public class ThemeIds {

    public static final int TOTAL_ASSETS = 1000001;
    public static final int TOTAL_PROFIT = 1000005;
    public static final int TODAY_PROFIT = 1000000;
    public static final int POSITION_RATIO = 1000003;
    public static final int AVAILABLE_FUNDS = 1000004;

    /** Total profit, today's profit, position ratio, available funds. */
    public static final int[] FIELD_IDS = { TOTAL_PROFIT, TODAY_PROFIT, POSITION_RATIO, AVAILABLE_FUNDS };

    /** Total assets, today's profit, position ratio, available funds. */
    public static final int[] CAPITAL_IDS = { TOTAL_ASSETS, TODAY_PROFIT, POSITION_RATIO, AVAILABLE_FUNDS };

    /** Told the capital figures of the account, by data id. */
    public interface Listener {
        void updateCaptialView(Hashtable<Integer, String> values);
    }
}
