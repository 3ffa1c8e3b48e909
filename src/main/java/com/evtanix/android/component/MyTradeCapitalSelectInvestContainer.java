/*
 * Paints this LinearLayout's background with the themed my_trade_bg color once its children have
 * been inflated, and otherwise behaves like a plain LinearLayout.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.evtanix.android.theme.ThemeManager;

/**
 * 选股投资上方样式
 */
public class MyTradeCapitalSelectInvestContainer extends LinearLayout {
    public MyTradeCapitalSelectInvestContainer(Context context, AttributeSet attrs, int defStyle) {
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
        // The color is applied once here, and nothing in this class applies it again.
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.my_trade_bg));
    }
}
