package com.evtanix.android.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plugininterface.StockListModel;

import java.util.List;
import java.util.Locale;

/**
 * The position tip of the buy and sell pages (仓位提示): the share of the total assets that the
 * stock would hold after the order, from the order's price and volume (or, without a price, the
 * book's best price), the stock's holding in the holdings list and the total assets.
 */
public class CangweiTips extends TextView {

    private boolean isBuy = true;
    private double totalAssets;
    private List<?> stockList;
    private String stockCode;
    private String price;
    private String volume;
    private String sellPrice;
    private String buyPrice;
    private double couldTradeCount;

    public CangweiTips(Context context) {
        super(context);
    }

    public CangweiTips(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBuy(boolean buy) {
        isBuy = buy;
    }

    public void initTransationTheme() {
        setTextColor(ThemeManager.getColor(getContext(), com.evtanix.plat.android.R.color.text_dark_color));
    }

    public void displayOrHideCangweiTips(boolean display) {
        setVisibility(display ? View.VISIBLE : View.GONE);
    }

    public void setZZC(double totalAssets) {
        this.totalAssets = totalAssets;
    }

    public void setStockList(List<?> stockList) {
        this.stockList = stockList;
    }

    /** The order as the page holds it: code, price and volume typed, the book's sell 1 and buy 1, the could-trade count. */
    public void setCalculateData(String stockCode, String price, String volume, String sellPrice, String buyPrice,
            double couldTradeCount) {
        this.stockCode = stockCode;
        this.price = price;
        this.volume = volume;
        this.sellPrice = sellPrice;
        this.buyPrice = buyPrice;
        this.couldTradeCount = couldTradeCount;
    }

    /** The market value that the holdings list gives the stock, 0 where it holds none. */
    private double heldValue() {
        if (stockList == null || stockCode == null) {
            return 0;
        }
        for (Object item : stockList) {
            if (item instanceof StockListModel && stockCode.equals(((StockListModel) item).stockCode)) {
                return parse(((StockListModel) item).shizhi);
            }
        }
        return 0;
    }

    private static double parse(String text) {
        try {
            return text == null ? 0 : Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public void refreshCangweiTips() {
        if (totalAssets <= 0 || TextUtils.isEmpty(stockCode)) {
            setText("仓位：--");
            return;
        }
        double orderPrice = parse(price);
        if (orderPrice <= 0) {
            orderPrice = parse(isBuy ? sellPrice : buyPrice);
        }
        double orderVolume = parse(volume);
        double held = heldValue();
        double after = isBuy ? held + orderPrice * orderVolume : Math.max(0, held - orderPrice * orderVolume);
        setText(String.format(Locale.US, "%s后该股仓位 %.1f%%", isBuy ? "买入" : "卖出", after * 100 / totalAssets));
    }
}
