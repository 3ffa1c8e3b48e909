/*
 * Adds nothing to KlineHorizontalPage; each constructor only passes its arguments up to it.
 */
package com.evtanix.android.component.curve.view;

import android.content.Context;
import android.util.AttributeSet;

/** The landscape K line of London gold. */
public class LundonKlineHorizontalPage extends KlineHorizontalPage {

    public LundonKlineHorizontalPage(Context context) {
        super(context);
    }

    /**
     * Used when inflated from a layout, where onFinishInflate then reads the request id from the
     * view's tag.
     */
    public LundonKlineHorizontalPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LundonKlineHorizontalPage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
