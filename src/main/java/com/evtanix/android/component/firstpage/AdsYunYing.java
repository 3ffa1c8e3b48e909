package com.evtanix.android.component.firstpage;

import android.content.Context;
import android.util.AttributeSet;

/** The first page's operation cards (node types 2 and 30000): the campaigns and the pages they open. */
public class AdsYunYing extends FirstpageItemsNode {

    public AdsYunYing(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
