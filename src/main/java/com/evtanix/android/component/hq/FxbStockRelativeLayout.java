/*
 * Card that shows a label and a formatted, colour-coded value, and can open the intraday page of
 * the stock bound to it.
 */
package com.evtanix.android.component.hq;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.evtanix.android.ui.ShadowRelativeLayout;
import com.evtanix.app.event.struct.EQBasicStockInfo;

import unnamed.ClickStatistics;
import unnamed.ResourceUtil;
import unnamed.StockFormatter;

public class FxbStockRelativeLayout extends ShadowRelativeLayout {

    private TextView nameView;
    private TextView valueView;
    private String name;
    private String value;
    private EQBasicStockInfo stockInfo;

    public FxbStockRelativeLayout(Context context) {
        super(context);
    }

    public FxbStockRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        valueView = findViewById(2131305043);
        nameView = findViewById(2131302769);

    }

    /**
     * The first argument is shown in nameView and kept in name. The second is formatted into
     * valueView, coloured by StockFormatter and kept in value, so initTheme can replay both.
     */
    public void updateData(String time, String name) {
        nameView.setText(time);
        valueView.setText(StockFormatter.formatValue(name,true));
        valueView.setTextColor(StockFormatter.getTextColor(name));
        nameView.setTextColor(ResourceUtil.getColor(getContext(), 2131100758));
        this.name = time;
        this.value = name;
    }


    /**
     * Re-applies the last pair so the current theme colours are picked up.
     */
    public void initTheme() {
        updateData(name, value);
    }

    public void bindStockInfo(EQBasicStockInfo info) {
        this.stockInfo = info;
    }
    public void jumpStockFenshiPage(String pageId) {
        // Without a bound stock this call does nothing.
        if (stockInfo != null) {
            ClickStatistics.jumpToFenshi(stockInfo, pageId, true);
        }
    }

    public EQBasicStockInfo getStockInfo() {
        return stockInfo;
    }
}
