package com.evtanix.android.component.fenshitab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.widget.ScrollView;

import com.evtanix.android.component.fenshitab.component.contribution.FenshiContributionTitleContainer;

import unnamed.TabClickListener;

/**
 * The time-share page's outer scroll view: the page's head, then its tab bar (tabbar_id) over the
 * tab content. Once the tab bar scrolls out of sight the frame around it (FenshiFrameLayout) shows
 * its copy at the top (top view mode); a tap on that copy's tabs chooses the same tab here.
 */
public class FenshiOutScrollView extends ScrollView implements TabClickListener {

    private boolean topViewShown;

    public FenshiOutScrollView(Context context) {
        super(context);
    }

    public FenshiOutScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The contribution title under this view's own tab bar. */
    public FenshiContributionTitleContainer getTabBarContributionTitle() {
        return findViewById(R.id.tabbar_contribution_title);
    }

    /** Where the tab bar stands in the scrolled content (0 without one). */
    public int getRealTopOfTabLayout() {
        View tabBar = findViewById(R.id.tabbar_id);
        int top = 0;
        for (View v = tabBar; v != null && v != this; v = (View) v.getParent()) {
            top += v.getTop();
        }
        return top;
    }

    /** Whether the tab bar has scrolled out of sight, so the frame shows its copy. */
    public boolean hasShowTopView() {
        return topViewShown;
    }

    /** Scrolls the tab bar to the top (toolbar: the tool bar over it stays in sight too). */
    public void smoothScrollToTopMode(boolean toolbar) {
        smoothScrollTo(0, getRealTopOfTabLayout());
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        boolean shown = findViewById(R.id.tabbar_id) != null && t >= getRealTopOfTabLayout();
        if (shown != topViewShown) {
            topViewShown = shown;
            ViewParent parent = getParent();
            if (parent instanceof FenshiFrameLayout) {
                ((FenshiFrameLayout) parent).showTopViewAndBt(shown);
            }
        }
    }

    @Override
    public void onTabClick(View tabBar, int index) {
    }

    @Override
    public void onTabChange(View tabBar, int lastIndex, int newIndex) {
        TabBar own = findViewById(R.id.tabbar_id);
        if (own != null && own != tabBar) {
            own.setSelectedIndex(newIndex);
        }
    }
}
