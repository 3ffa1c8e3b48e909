package com.evtanix.android.component.firstpage;

import android.content.Context;
import android.util.AttributeSet;

/** The first page's new entries (node type 29): links to the app's newer pages. */
public class NewEntryNode extends FirstpageItemsNode {

    public NewEntryNode(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
