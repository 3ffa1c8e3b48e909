package com.evtanix.android.view.chicang;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.evtanix.android.component.DragableListViewItem;
import com.evtanix.android.theme.ThemeManager;

/**
 * The frame of the capital page (MyTradeCaptialPage): its content scrolls (scrollView) with the
 * holdings list (stockListView) at the bottom. Once the list's own header has scrolled out of
 * sight, a copy of it (setTopHeaderValues) stays pinned at the frame's top.
 */
public class MytradeCaptialFrameLayout extends FrameLayout {

    protected ScrollView scrollView;
    protected ZCChiCangList stockListView;
    private DragableListViewItem topHeader;
    private final View.OnScrollChangeListener scrollListener = new View.OnScrollChangeListener() {
        @Override
        public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
            updateTopHeader(scrollY);
        }
    };

    public MytradeCaptialFrameLayout(Context context) {
        super(context);
    }

    public MytradeCaptialFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        scrollView = find(this, ScrollView.class);
        stockListView = find(this, ZCChiCangList.class);
        topHeader = new DragableListViewItem(getContext());
        topHeader.setVisibility(View.GONE);
        addView(topHeader, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        if (scrollView != null) {
            scrollView.setOnScrollChangeListener(scrollListener);
        }
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The column titles of the pinned header (those of the holdings list). */
    public void setTopHeaderValues(String[] titles) {
        if (topHeader != null) {
            topHeader.setValues(titles, null);
        }
    }

    /** Shows the pinned header while the list's top stands above the frame's top. */
    private void updateTopHeader(int scrollY) {
        if (topHeader != null && stockListView != null) {
            boolean pinned = scrollY > 0 && scrollY >= stockListView.getTop();
            topHeader.setVisibility(pinned ? View.VISIBLE : View.GONE);
        }
    }

    /** Stops pinning the header: the page leaves. */
    public void removeScrollableListItemListener() {
        if (scrollView != null) {
            scrollView.setOnScrollChangeListener(null);
        }
    }

    public void initTheme() {
        if (topHeader != null) {
            topHeader.setBackgroundColor(ThemeManager.getColor(getContext(), 2131558824));
        }
    }
}
