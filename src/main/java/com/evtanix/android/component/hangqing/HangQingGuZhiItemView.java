package com.evtanix.android.component.hangqing;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

import unnamed.StockInfo;

/**
 * One index of a market page's index strip: its name, price, an arrow, its change and change in per
 * cent, all but the name in the colour of its move. A tap opens the index (getStockInfo).
 */
public class HangQingGuZhiItemView extends LinearLayout {

    private TextView nameView;
    private TextView priceView;
    private ImageView arrowView;
    private TextView changeView;
    private StockInfo stockInfo;

    public HangQingGuZhiItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        nameView = (TextView) findViewById(R.id.guzhi_item_name);
        priceView = (TextView) findViewById(R.id.guzhi_item_price);
        arrowView = (ImageView) findViewById(R.id.guzhi_item_arrow);
        changeView = (TextView) findViewById(R.id.guzhi_item_change);
    }

    /** arrowRes 0: no arrow. */
    public void updateView(String name, int type, String code, String price, int color, int arrowRes, String change,
            String changePercent) {
        stockInfo = new StockInfo(name, code, stockInfo == null ? null : stockInfo.marketId);
        nameView.setText(name);
        priceView.setText(price);
        priceView.setTextColor(color);
        changeView.setText(change + "  " + changePercent);
        changeView.setTextColor(color);
        if (arrowRes == 0) {
            arrowView.setVisibility(View.GONE);
        } else {
            arrowView.setVisibility(View.VISIBLE);
            arrowView.setImageResource(ThemeManager.getDrawableRes(getContext(), arrowRes));
        }
    }

    public void setMarketId(String marketId) {
        if (stockInfo != null) {
            stockInfo = new StockInfo(stockInfo.stockName, stockInfo.stockCode, marketId);
        }
    }

    public void initTheme() {
        nameView.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.hangqing_page_bg));
    }

    /** The index shown; null before the first quote. */
    public StockInfo getStockInfo() {
        return stockInfo;
    }
}
