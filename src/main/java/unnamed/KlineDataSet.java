package unnamed;

/**
 * The K lines of an answer: each line's closing price and time, oldest first; the price and
 * time ranges that they cover.
 */
public class KlineDataSet {

    private final double[] prices;
    private final long[] times;

    public KlineDataSet(double[] prices, long[] times) {
        this.prices = prices;
        this.times = times;
    }

    public double[] getPrices() {
        return prices;
    }

    /** The lowest and the highest price; null without lines. */
    public Double[] getPriceRange() {
        if (prices.length == 0) {
            return null;
        }
        double min = prices[0];
        double max = prices[0];
        for (double price : prices) {
            min = Math.min(min, price);
            max = Math.max(max, price);
        }
        return new Double[] {min, max};
    }

    /** The first and the last line's time; null without times. */
    public Long[] getTimeRange() {
        return times.length == 0 ? null : new Long[] {times[0], times[times.length - 1]};
    }
}
