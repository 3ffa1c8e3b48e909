package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.evtanix.plat.android.ui.component.AndroidCJTJList;

/**
 * The deal statistics list of the level-2 page (StockSDMMAndCJTJContainer): plat's AndroidCJTJList,
 * given the container's order button.
 */
public class CJTJList extends AndroidCJTJList {

    private Button btnWYDG;

    public CJTJList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CJTJList(Context context) {
        super(context);
    }

    public void setBtnWYDG(Button btnWYDG) {
        this.btnWYDG = btnWYDG;
    }
}
