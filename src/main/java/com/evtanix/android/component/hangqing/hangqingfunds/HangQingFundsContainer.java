/*
 * Wraps a scrolling table area and coordinates it with a nested scroll view. Until onFinishInflate
 * runs, tableLayout is null, so children from the layout XML are attached to the container itself.
 * After that, every later addView goes into the inner table, and the stock list of any
 * HangQingFundsTableContainer is kept. The kept list and the scroll view together decide the
 * answer to the scroll view's intercept query. scrollToTable scrolls the outer view past the top
 * view.
 */
package com.evtanix.android.component.hangqing.hangqingfunds;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.evtanix.android.component.hangqing.HangQingFundsTableContainer;
import com.evtanix.android.view.NestListScrollView;

import unnamed.DimensionHelper;
import unnamed.Logger;

/**
 * 行情-资金流向
 */

public class HangQingFundsContainer extends LinearLayout implements NestListScrollView.OnInterceptScrollListener {
    private LinearLayout tableLayout;
    private HangQingFundsTopView topView;
    private ListView stockListView;
    private NestListScrollView scrollView;

    /**
     * Scroll target for scrollToTable. It stays 0 until the top view reports a non-zero height, so
     * a call made before layout retries the measurement next time.
     */
    private int tableScrollOffset;

    public HangQingFundsContainer(Context context) {
        super(context);
    }

    public HangQingFundsContainer(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HangQingFundsContainer(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // These lookups must happen here: from this point on, addView and removeViewAt act on
        // tableLayout instead of this container.
        tableLayout = (LinearLayout) findViewById(R.id.table);
        topView = (HangQingFundsTopView) findViewById(R.id.top_view);
        topView.setFundsContainer(this);

        scrollView = (NestListScrollView) findViewById(R.id.scroll_view);
        scrollView.setOnInterceptScrollListener(this);

        // Both header ids are optional in the table layout, so each one is resized to dp_60 only
        // if it is present.
        View header = tableLayout.findViewById(R.id.top);
        if (header != null) {
            header.getLayoutParams().height = DimensionHelper.INSTANCE.getDimension(R.dimen.dp_60);
        }
        header = tableLayout.findViewById(R.id.top_item_2column);
        if (header != null) {
            header.getLayoutParams().height = DimensionHelper.INSTANCE.getDimension(R.dimen.dp_60);
        }
    }

    /**
     * Only HangQingFundsTableContainer children update stockListView, so a later table container
     * replaces the list used by onInterceptScrollListener.
     */
    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        if (tableLayout == null) {
            super.addView(child, params);
        } else {
            tableLayout.addView(child, params);

            if (child instanceof HangQingFundsTableContainer) {
                stockListView = ((HangQingFundsTableContainer) child).getStockListView();
            }
        }
    }

    /**
     * Once the table exists, the index argument is not used and the table's last child is removed.
     */
    @Override
    public void removeViewAt(int index) {
        if (tableLayout != null) {
            tableLayout.removeViewAt(tableLayout.getChildCount() - 1);
        } else {
            super.removeViewAt(index);
        }
    }

    /**
     * When upDown is true, the result is true only if the list is scrolled away from its very top:
     * its first visible position is above 0, or its first row's top is not 0. A missing list or a
     * missing first row gives false.
     */
    @Override
    public boolean onInterceptScrollListener(int distance, boolean upDown) {
        boolean result = false;
        if (upDown) {
            if (stockListView == null) {
                Logger.log("HangQingFundsContainer", "onInterceptScrollListener: list view == null");
            } else {
                int position = stockListView.getFirstVisiblePosition();
                if (position == 0) {
                    View firstViewItem = stockListView.getChildAt(0);
                    if (firstViewItem != null && firstViewItem.getTop() != 0) {
                        result = true;
                    } else {
                        Logger.log("HangQingFundsContainer",
                                "onInterceptScrollListener: " + (firstViewItem == null ? "child = null" : firstViewItem.getTop()));
                    }
                } else {
                    result = true;
                }
            }
        } else {
            // A positive direction asks whether the outer scroll view can still scroll down, so
            // the result is true only once it has reached its bottom.
            result = !scrollView.canScrollVertically(Integer.MAX_VALUE);
        }
        return result;
    }

    /**
     * 滚动到表格
     */
    public void scrollToTable() {
        // The top view's height is the distance to the table. For example, a height of 480 px
        // scrolls the view to y = 480.
        if (tableScrollOffset == 0 && topView != null) {
            tableScrollOffset = topView.getHeight();
        }
        scrollView.smoothScrollTo(0, tableScrollOffset);
    }
}
