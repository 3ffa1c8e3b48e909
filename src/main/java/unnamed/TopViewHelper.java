package unnamed;

import android.view.View;

/**
 * Decides for a scrolling view inside the time-share tabs whether it scrolls itself: only while
 * the tabs stand at the top of the page (top view mode) and the page is not scrolling past its
 * end; otherwise the page scrolls and the view stays.
 */
public class TopViewHelper {

    private final View view;
    private boolean topViewMode;
    private boolean parentOverScroll;

    public TopViewHelper(View view) {
        this.view = view;
    }

    public void setTopViewMode(boolean topViewMode) {
        this.topViewMode = topViewMode;
        if (!topViewMode) {
            view.scrollTo(view.getScrollX(), 0);
        }
    }

    public void setParentOverScroll(boolean parentOverScroll) {
        this.parentOverScroll = parentOverScroll;
    }

    /** Whether the view may take a drag and scroll its own content. */
    public boolean canScroll() {
        return topViewMode && !parentOverScroll;
    }
}
