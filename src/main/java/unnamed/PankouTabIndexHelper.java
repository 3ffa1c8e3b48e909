package unnamed;

import java.util.List;

/** The tab of the quote area that shows for a market: the area opens on its first tab (-1: no tabs). */
public class PankouTabIndexHelper {
    public static int getSelectedIndex(String market, List<PankouTabItem> tabs) {
        return tabs == null || tabs.isEmpty() ? -1 : 0;
    }
}
