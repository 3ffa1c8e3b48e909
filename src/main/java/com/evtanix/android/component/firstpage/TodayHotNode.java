package com.evtanix.android.component.firstpage;

import android.content.Context;
import android.util.AttributeSet;

/** The first page's today's hot stocks (node type 26): the list that its server answers. */
public class TodayHotNode extends FirstpageItemsNode {

    public TodayHotNode(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
