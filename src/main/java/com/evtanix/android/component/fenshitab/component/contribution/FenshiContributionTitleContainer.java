package com.evtanix.android.component.fenshitab.component.contribution;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * The contribution tab's title: its labels (the children of contribution_lables), its explanation
 * (contribution_explain, closed by contribution_explain_close) and the table's header (the
 * children of contribution_header). Taps go to the proxies; the choices that they make come back
 * as onLableChange and onHeadClick, so that both titles (over the tab and at the frame's top) agree.
 */
public class FenshiContributionTitleContainer extends LinearLayout {

    private FenshiContributionLableBar.ActionProxy lableProxy;
    private ContributionTableSortableHeader.ActionProxy headerProxy;
    private int headIndex = -1;
    private boolean headDesc;

    public FenshiContributionTitleContainer(Context context) {
        super(context);
    }

    public FenshiContributionTitleContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private interface Tap {
        void on(int index);
    }

    private void bind(int groupId, Tap tap) {
        ViewGroup group = findViewById(groupId);
        for (int i = 0; group != null && i < group.getChildCount(); i++) {
            final int index = i;
            group.getChildAt(i).setOnClickListener(v -> tap.on(index));
        }
    }

    private void mark(int groupId, int index, boolean activated) {
        ViewGroup group = findViewById(groupId);
        for (int i = 0; group != null && i < group.getChildCount(); i++) {
            group.getChildAt(i).setSelected(i == index);
            group.getChildAt(i).setActivated(i == index && activated);
        }
    }

    public void setContributionLableBarActionProxy(FenshiContributionLableBar.ActionProxy proxy) {
        lableProxy = proxy;
        bind(R.id.contribution_lables, index -> lableProxy.onLableChange(index));
        View close = findViewById(R.id.contribution_explain_close);
        if (close != null) {
            close.setOnClickListener(v -> lableProxy.onExplainClose());
        }
    }

    public void setTableHeaderActionProxy(ContributionTableSortableHeader.ActionProxy proxy) {
        headerProxy = proxy;
        // A tap on the sorting column turns its order; on another, that one sorts from the largest.
        bind(R.id.contribution_header, index -> headerProxy.onHeaderClick(index, index != headIndex || !headDesc));
    }

    public void onLableChange(int type) {
        mark(R.id.contribution_lables, type, false);
    }

    public void onHeadClick(int type, boolean isNew) {
        headIndex = type;
        headDesc = isNew;
        mark(R.id.contribution_header, type, isNew);
    }

    public void closeExplainText() {
        View explain = findViewById(R.id.contribution_explain);
        if (explain != null) {
            explain.setVisibility(GONE);
        }
    }
}
