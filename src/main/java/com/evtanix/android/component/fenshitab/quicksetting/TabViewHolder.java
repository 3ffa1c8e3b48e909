/*
 * Holds the tab bar of a quick-setting row, looked up once from the row's view so binding code can
 * reach it without searching again.
 */
package com.evtanix.android.component.fenshitab.quicksetting;

import android.view.View;

import com.evtanix.android.component.fenshitab.fund.analysis.views.FundAnalysisTabBar;

/** A quick-setting row with a choice of tabs (layout item_tab). */
public final class TabViewHolder extends BaseViewHolder {

    private final FundAnalysisTabBar tabBar;

    public TabViewHolder(View itemView) {
        super(itemView);
        tabBar = itemView.findViewById(R.id.item_tab_bar);
    }

    public FundAnalysisTabBar getTabBar() {
        return tabBar;
    }
}
