package unnamed;

/** A tab of the time-share page's quote area (pankou): 1 the quotes, 39 the money flow. */
public class PankouTabItem {
    private final int tabId;

    public PankouTabItem(int tabId) {
        this.tabId = tabId;
    }

    public int getTabId() { return tabId; }
}
