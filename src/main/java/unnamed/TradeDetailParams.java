package unnamed;

/** The bounds of a trade-detail query: the highest and lowest price, the first and last time (each may be null). */
public class TradeDetailParams {

    final Double maxPrice;
    final Double minPrice;
    final Long startTime;
    final Long endTime;

    public TradeDetailParams(Double maxPrice, Double minPrice, Long startTime, Long endTime) {
        this.maxPrice = maxPrice;
        this.minPrice = minPrice;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    /** The request's lines of the bounds that are set. */
    String toRequestText() {
        StringBuilder text = new StringBuilder();
        append(text, "maxprice", maxPrice);
        append(text, "minprice", minPrice);
        append(text, "starttime", startTime);
        append(text, "endtime", endTime);
        return text.toString();
    }

    private static void append(StringBuilder text, String key, Object value) {
        if (value != null) {
            text.append('\n').append(key).append('=').append(value);
        }
    }
}
