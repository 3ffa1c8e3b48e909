package unnamed;

import android.view.View;

/**
 * The header of a list whose right columns scroll sideways under fixed left columns: the view
 * that scrolls, the columns and their width, and how far it can scroll.
 */
public interface ScrollableColumnHeader {

    View getScrollableView();

    int getColumnCount();

    /** The columns that stay fixed at the left. */
    int getFixCount();

    int getColumnWidth();

    int getScrollColumnCount();

    /** How far the scrolling part can still scroll. */
    int availableToScroll();

    /** How far the scrolling part scrolls in all. */
    int totalToScroll();
}
