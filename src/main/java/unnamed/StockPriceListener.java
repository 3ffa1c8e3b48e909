package unnamed;

/** Hears a stock's price change: its rise and fall figures, and its latest price. */
public interface StockPriceListener {

    default void notifyZhangDieChanged(String[] zhangDie) {
    }

    default void notifyZuiXinJiaChaned(String zuiXinJia) {
    }

    /** The page's chart starts or stops scrolling. */
    default void notifyScrollStatusChanged(boolean scrollerStarted) {
    }
}
