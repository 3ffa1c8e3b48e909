/*
 * A LinearLayout container that, once its children are inflated from XML, paints itself with the
 * theme's global background color. The three constructors only pass through to LinearLayout, so it
 * can be built from code or from a layout file.
 */
package com.evtanix.android.weituo.mycapital;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

public class MyTradeCapitalSelectInvestContainer extends LinearLayout {


    public MyTradeCapitalSelectInvestContainer(Context context, AttributeSet attrs,
                                               int defStyle) {
        super(context, attrs, defStyle);
    }

    public MyTradeCapitalSelectInvestContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyTradeCapitalSelectInvestContainer(Context context) {
        super(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The color is read once here, so a theme switch after inflation does not repaint this
        // view.
        this.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
    }

}
