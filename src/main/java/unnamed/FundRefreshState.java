package unnamed;

/**
 * What the fund trade screens tell each other: which lists must reload when shown again, where a
 * screen was opened from, and which fixed-investment help the tip page shows (its trade type,
 * under ARG_TRADE_TYPE, beside help type 7).
 */
public class FundRefreshState {
    public static boolean needRefresh = false;
    public static boolean needRefreshPlanList = false;
    public static boolean refreshOnEnter = false;
    public static boolean fromMelreTorTab = false;
    public static boolean fromMyAccount = false;
    public static boolean tradeReqFromAccount = false;
    /** The money-fund introduction refreshes its list once when it is next shown. */
    public static boolean pendingRefresh = false;

    public static final String ARG_TRADE_TYPE = "trade_type";
    /** The plan list and the empty plan page. */
    public static final int TYPE_PLAN = 1;
    /** A new fixed investment, and the change of one. */
    public static final int TYPE_NORMAL_A = 2;
    public static final int TYPE_NORMAL_B = 3;
    /** Pausing, resuming and stopping a plan. */
    public static final int TYPE_STOP_A = 4;
    public static final int TYPE_STOP_B = 5;
    public static final int TYPE_STOP_C = 6;
}
