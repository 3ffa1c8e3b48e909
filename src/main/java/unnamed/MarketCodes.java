package unnamed;

import java.util.Arrays;
import java.util.List;

/** The market page's cards by key, in the order the page lists them: the bidding card is "1". */
public class MarketCodes {

    private static final List<String> CARD_KEYS = Arrays.asList("1");

    /** The card's place in the list (statistics name it), -1 for a key that no card has. */
    public static int getCardIndex(String key) {
        return CARD_KEYS.indexOf(key);
    }
}
