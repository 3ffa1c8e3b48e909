/*
 * Layout that, once inflated from XML, finds its ftc_chedanview child and returns it from
 * getView() as the FlashOrderCheDanComponent.
 */
package com.evtanix.android.weituo.flashorder.chedan;

import android.content.Context;
import android.util.AttributeSet;

import unnamed.FlashOrderCheDanComponent;

public class FlashOrderCheDanLayout extends FlashOrderCheDanBaseLayout {
    /**
     * Set only in onFinishInflate, so getView() returns null for a layout built in code and never
     * inflated.
     */
    private FlashOrderCheDanView cheDanView;

    public FlashOrderCheDanLayout(Context context) {
        super(context);
    }

    public FlashOrderCheDanLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlashOrderCheDanLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override // android.view.ViewGroup, android.view.View
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The cast throws if that id belongs to another view type, and a missing child leaves the
        // field null.
        this.cheDanView = (FlashOrderCheDanView) findViewById(R.id.ftc_chedanview);
    }

    @Override // com.evtanix.android.weituo.flashorder.chedan.FlashOrderCheDanBaseLayout
    public FlashOrderCheDanComponent getView() {
        return this.cheDanView;
    }
}
