/*
 * Sizes a TextView's height by mode: MODE_MAX caps the height offered by the parent at maxHeight,
 * while any other mode uses defaultHeight outright; width is always the spec size.
 */
package com.evtanix.plat.android.ui.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import unnamed.Logger;
import unnamed.StyleableAttrs;

public class AndroidSlidingSpace extends TextView {

    public static final int MODE_MIN = 1;

    public static final int MODE_MAX = 2;

    public static final int MODE_INVALID = -1;

    private int paddingMode = MODE_MIN;

    private int maxHeight = 0;

    private int defaultHeight = 0;

    public AndroidSlidingSpace(Context context) {
        super(context);
    }

    public AndroidSlidingSpace(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public AndroidSlidingSpace(Context context, AttributeSet attrs,
                               int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Reads maxHeight, defaultHeight and an offset flag by index from SLIDING_SPACE; a missing
     * dimension reads as -1 and leaves the field's default of 0, and the flag picks MODE_MAX when
     * true and MODE_MIN otherwise. Only the two-argument constructor calls this.
     */
    public void init(AttributeSet attrs, int defStyle) {
        final TypedArray a = getContext().obtainStyledAttributes(attrs,
                StyleableAttrs.SLIDING_SPACE, defStyle, 0);
        int maxHeight = (int) a.getDimension(0, -1.0f);
        int defaultHeight = (int) a.getDimension(1, -1.0f);
        boolean offset = a.getBoolean(2, false);
        a.recycle();
        if (maxHeight != -1) {
            this.maxHeight = maxHeight;
        }
        if (defaultHeight != -1) {
            this.defaultHeight = defaultHeight;
        }
        if (offset) {
            paddingMode = MODE_MAX;
        } else {
            paddingMode = MODE_MIN;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        // Example: MODE_MAX with maxHeight 200 gives 200 for a spec of 500 and 150 for a spec of
        // 150; MODE_MIN with defaultHeight 80 gives 80 whatever the spec.
        if (paddingMode == MODE_MAX) {
            if (maxHeight < h) {
                h = maxHeight;
            }
        } else {
            h = defaultHeight;
        }
        setMeasuredDimension(w, h);
        Logger.d("AndroidSlidingSpace",
                "onMeasure w=" + getMeasuredWidth() + ",h="
                        + getMeasuredHeight());
    }

    /**
     * A new layout is requested only when the mode actually changes.
     */
    public void setPaddingMode(int newpaddingMode) {
        if (this.paddingMode != newpaddingMode) {
            this.paddingMode = newpaddingMode;
            requestLayout();
        }
    }

}
