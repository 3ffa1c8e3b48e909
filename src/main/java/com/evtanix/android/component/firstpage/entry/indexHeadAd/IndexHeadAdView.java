package com.evtanix.android.component.firstpage.entry.indexHeadAd;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.android.component.firstpage.FirstpageItemsNode;

/** The first page's head advertisement above the entry grid (inserted with the news feed). */
public class IndexHeadAdView extends FirstpageItemsNode {

    public IndexHeadAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
