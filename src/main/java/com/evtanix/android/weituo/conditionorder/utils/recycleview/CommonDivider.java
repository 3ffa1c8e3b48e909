/*
 * Makes a gap under each item view of a RecyclerView and fills it with a bar in the paint's
 * colour. getItemOffsets reserves the gap and onDraw paints it, and both ask hasLine, so a row
 * never gets space without a bar or a bar without space.
 */
package com.evtanix.android.weituo.conditionorder.utils.recycleview;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** A line of the given height and colour under each row (the last one's only when showLast). */
public class CommonDivider extends RecyclerView.ItemDecoration {

    private final int height;
    private final Paint paint = new Paint();
    private boolean showLast = true;
    private int leftMargin;

    public CommonDivider(int height, int color) {
        this.height = height;
        paint.setColor(color);
    }

    public void setShowLast(boolean showLast) {
        this.showLast = showLast;
    }

    /** setShowLast under the name that the setting page's lists call. */
    public void setShowLastDivider(boolean showLast) {
        setShowLast(showLast);
    }

    public void setLeftMargin(int leftMargin) {
        this.leftMargin = leftMargin;
    }

    private boolean hasLine(View child, RecyclerView parent) {
        int position = parent.getChildAdapterPosition(child);
        // Example: with 5 rows and showLast false, positions 0 to 3 get the line and position 4
        // does not. The parent must have an adapter by then.
        return showLast || position < parent.getAdapter().getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the bottom inset is set, so the line's gap sits below the row and never beside or
        // above it.
        outRect.set(0, 0, 0, hasLine(view, parent) ? height : 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (hasLine(child, parent)) {
                // The rectangle spans exactly the gap from getItemOffsets, from the row's bottom
                // to bottom plus height, indented on the left by padding plus leftMargin.
                c.drawRect(parent.getPaddingLeft() + leftMargin, child.getBottom(),
                        parent.getWidth() - parent.getPaddingRight(), child.getBottom() + height, paint);
            }
        }
    }
}
