package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.evtanix.util.HexinUtils;

/**
 * A tab of a stock page that shows level-2 data (the order book's detail tab): it is enabled, in
 * the normal text colour, only for a user with the level-2 permission, and greyed otherwise.
 */
public class GGBasePageButton extends TextView {

    private static final int ENABLED_COLOR = 0xFFCCCCCC;
    private static final int DISABLED_COLOR = 0xFF666666;

    public GGBasePageButton(Context context) {
        super(context);
    }

    public GGBasePageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void checkPermissionAndSetStyle() {
        boolean permitted = HexinUtils.hasL2Permission();
        setEnabled(permitted);
        setTextColor(permitted ? ENABLED_COLOR : DISABLED_COLOR);
    }
}
