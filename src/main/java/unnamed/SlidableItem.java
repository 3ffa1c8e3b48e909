package unnamed;

import android.view.View;

/**
 * A row of a list whose columns slide sideways together (SlidingRecyclerView): a fixed first
 * column, then the sliding view that the list scrolls to the same offset in every row.
 */
public interface SlidableItem {

    /** The fixed column's width. */
    int getFixedViewWidth();

    /** The view that the list scrolls sideways (null: nothing slides). */
    View getSlidingView();

    /** Told the offset that the list's rows slid to. */
    void onSliding(int offsetX);

    /** Where the rows come to rest when a slide ends at offsetX (-1: where it ended). */
    int onPreIdle(int offsetX);

    boolean allowToSlid();

    /** The width that the row's own extras (a selection mark) take from the sliding room. */
    int offsetSize();
}
