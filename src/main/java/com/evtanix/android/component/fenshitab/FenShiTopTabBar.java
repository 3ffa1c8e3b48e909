package com.evtanix.android.component.fenshitab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.evtanix.android.component.fenshitab.component.contribution.FenshiContributionTitleContainer;

import unnamed.ResourceUtil;

/**
 * The tab bar that the time-share frame shows at its top while the page's own bar is scrolled
 * away (layout view_fenshi_tabbar): the tabs, the composite stocks' tabs in their place, the
 * land-stock-connect bar when there is one, and the contribution title.
 */
public class FenShiTopTabBar extends LinearLayout {

    public FenShiTopTabBar(Context context) {
        super(context);
    }

    public FenShiTopTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FenshiContributionTitleContainer getTopContributionTitle() {
        return findViewById(R.id.top_contribution_title);
    }

    /** The land-stock-connect bar (none in this layout: null). */
    public View getLGTTabBar() {
        return findViewById(R.id.lgt_tabbar);
    }

    /** The chosen tab stays one of the bar's tabs (else the first). */
    public void resetTabBar() {
        TabBar tabBar = findViewById(R.id.tabbar_id);
        if (tabBar != null && tabBar.getSelectedIndex() >= tabBar.getChildCount()) {
            tabBar.setSelectedIndex(0);
        }
    }

    public void initTheme() {
        setBackgroundColor(ResourceUtil.getColor(getContext(), R.color.PageBackGroundColor));
    }
}
