package com.evtanix.android.component.firstpage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * The scrolling column of the first pages (the refreshable view of FirstpageNodeCreator and
 * FundFirstPage). While the intelligent adviser's voice entry (FristZntgPage, R.id.znzg) is on the
 * page, scrolling folds it into the corner (FristZntgPage.setYScroll over the entry's height).
 */
public class FirstpageVerticalScroller extends ScrollView {

    /** Whether the voice entry shows in place of the bottom tab (FirstpageNodeCreator). */
    public boolean zntgShow;
    private FristZntgPage zntgPage;

    public FirstpageVerticalScroller(Context context) {
        super(context);
    }

    public FirstpageVerticalScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The page built its voice entry anew: scrolling follows the new one. */
    public void initZntg() {
        zntgShow = false;
        View page = findViewById(R.id.znzg);
        zntgPage = page instanceof FristZntgPage ? (FristZntgPage) page : null;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (zntgPage != null && zntgPage.getHeight() > 0) {
            zntgPage.setYScroll(t, zntgPage.getHeight());
        }
    }
}
