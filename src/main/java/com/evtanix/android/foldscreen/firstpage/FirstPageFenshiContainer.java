package com.evtanix.android.foldscreen.firstpage;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.android.component.firstpage.FirstpageItemsNode;
import com.evtanix.android.component.firstpage.feedflow.views.FeedFlowContainer;

/**
 * On a fold screen, the first page's index time-shares in the grid's place: the indices of its
 * configuration; the news feed's tab puts the tab's index first.
 */
public class FirstPageFenshiContainer extends FirstpageItemsNode implements FeedFlowContainer.OnTabChangedListener {

    private int movedTab = -1;
    private Item movedItem;

    public FirstPageFenshiContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onTabChanged(int tab) {
        if (tab >= 0 && tab < items.size()) {
            // Undoes the last move, unless the items were replaced since.
            if (movedTab > 0 && movedTab < items.size() && items.get(0) == movedItem) {
                items.add(movedTab, items.remove(0));
            }
            movedItem = items.remove(tab);
            items.add(0, movedItem);
            movedTab = tab;
        }
    }
}
