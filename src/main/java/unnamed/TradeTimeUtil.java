package unnamed;

public class TradeTimeUtil {
    private static boolean tradeTime;

    public static boolean isTradeTime() {
        return tradeTime;
    }
}
