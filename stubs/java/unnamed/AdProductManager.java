package unnamed;

/**
 * Stand-in for the ad service's products (the strips that the Hong Kong and US stock pages show
 * under the chart, keyed "gg" and "mg"): the ad service is not rebuilt here, so no key has a
 * product and the pages keep their strip hidden.
 */
public class AdProductManager {

    private static final AdProductManager INSTANCE = new AdProductManager();

    public static AdProductManager getInstance() {
        return INSTANCE;
    }

    /** The product that the ad service gives for the key; none here. */
    public AdProduct getAdProduct(String key) {
        return null;
    }
}
