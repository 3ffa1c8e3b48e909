// Stand-in for the pull-to-refresh library (lib2, not served): the news list's variant, a
// pull-to-refresh ListView.
package com.handmark.pulltorefresh.lib2;

import android.content.Context;
import android.util.AttributeSet;

public class NewsToutiaoPullToRefreshListView extends PullToRefreshListView {

    public NewsToutiaoPullToRefreshListView(Context context) {
        super(context);
    }

    public NewsToutiaoPullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
