package unnamed;

/** Hears which page of a page queue (the stock page's time-share and K-line pages) is in front, and its frame. */
public interface PageQueueListener {

    void pageQueueFocusPageChange(int focusPageIndex, int frameId, int fullScreenStatus);
}
