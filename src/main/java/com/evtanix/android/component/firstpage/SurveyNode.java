package com.evtanix.android.component.firstpage;

import android.content.Context;
import android.util.AttributeSet;

/** The first page's survey (node type 31): its questions link to the survey pages. */
public class SurveyNode extends FirstpageItemsNode {

    private FirstpageVerticalScroller scrollView;

    public SurveyNode(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollView(FirstpageVerticalScroller scrollView) {
        this.scrollView = scrollView;
    }
}
