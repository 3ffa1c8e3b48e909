package unnamed;

import java.util.ArrayList;
import java.util.List;

/** The tabs of the quote area for a market: a stock shows its quotes and its money flow, others the quotes. */
public class PankouTabConfig {
    public static List<PankouTabItem> getTabList(String market) {
        List<PankouTabItem> tabs = new ArrayList<>();
        tabs.add(new PankouTabItem(1));
        if (MarketUtils.isStockMarket(market)) {
            tabs.add(new PankouTabItem(39));
        }
        return tabs;
    }
}
