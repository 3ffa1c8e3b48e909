package unnamed;

/**
 * The guide points of the market page's cards: each guide (by id) shows until it is marked seen,
 * which is stored; only the first card of the list shows one.
 */
public class GuideManager {

    public static final GuideManager INSTANCE = new GuideManager();
    private static final String SP_NAME = "market_card_guide";

    private GuideManager() {
    }

    public boolean canShowGuide(String cardKey) {
        return MarketCodes.getCardIndex(cardKey) == 0;
    }

    public boolean needShowGuide(int guideId) {
        return !SharedPrefs.getBoolean(SP_NAME, "guide_" + guideId, false);
    }

    public void markGuideShown(int guideId) {
        SharedPrefs.putBoolean(SP_NAME, "guide_" + guideId, true);
    }
}
