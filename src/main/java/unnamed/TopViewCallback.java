package unnamed;

/**
 * A scrolling view inside the time-share tabs (TopViewScrollView, TopViewListView) that hears
 * whether the tabs stand at the top of the page (top view mode) and whether the page itself is
 * scrolling past its end.
 */
public interface TopViewCallback {

    void notifyTopViewMode(boolean isTopViewMode);

    void notifyParentOverScroll(boolean isParentOverScroll);
}
