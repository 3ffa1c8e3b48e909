package com.evtanix.android.weituo.apply;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The list of the new-share query page (WeituoStockApplyQuery): a list that is as tall as all its
 * rows and its footer, so that the page's scroll view scrolls it with the account line above.
 */
public class ApplyQueryList extends ListView {

    public ApplyQueryList(Context context) {
        super(context);
    }

    public ApplyQueryList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
