package com.evtanix.android.component.firstpage;

import android.content.Context;
import android.util.AttributeSet;

/** The first page's small advertisements (node type 28): their titles and the pages they open. */
public class AdsNode extends FirstpageItemsNode {

    public AdsNode(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
