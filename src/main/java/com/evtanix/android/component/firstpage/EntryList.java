package com.evtanix.android.component.firstpage;

import android.content.Context;
import android.util.AttributeSet;

/** The first page's entry grid (node type 1): its entries and the pages they open. */
public class EntryList extends FirstpageItemsNode {

    public EntryList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
