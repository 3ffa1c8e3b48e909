package unnamed;

/** Data ids of an index's price fields: price, change, rate, volume, code, name. */
public class DpDataIds {
    public static final int[] DP_PRICE = DataIdsHelper.DP_PRICE_IDS;
}
