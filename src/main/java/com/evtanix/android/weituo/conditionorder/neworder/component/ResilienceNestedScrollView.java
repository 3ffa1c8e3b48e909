/*
 * A NestedScrollView that adds only the two usual constructors, one with attributes and one
 * without, and otherwise behaves exactly like the library class.
 */
package com.evtanix.android.weituo.conditionorder.neworder.component;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.widget.NestedScrollView;

/** The condition-order first page's scrolling frame (NewOrderFirstPage). */
public class ResilienceNestedScrollView extends NestedScrollView {

    public ResilienceNestedScrollView(Context context) {
        super(context);
    }

    public ResilienceNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
