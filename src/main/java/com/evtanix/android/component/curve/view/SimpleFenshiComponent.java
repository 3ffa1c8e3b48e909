package com.evtanix.android.component.curve.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import unnamed.ComponentPage;
import unnamed.StockInfo;

/** The small fenshi chart of one stock in a valuation row; it names the stock it charts. */
public class SimpleFenshiComponent extends TextView implements ComponentPage {
    private StockInfo stockInfo;

    public SimpleFenshiComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStockInfo(StockInfo stockInfo) {
        this.stockInfo = stockInfo;
    }

    @Override
    public void onForeground() {
        setText(stockInfo != null ? stockInfo.name : null);
    }

    @Override
    public void onRemove() {
        stockInfo = null;
    }
}
