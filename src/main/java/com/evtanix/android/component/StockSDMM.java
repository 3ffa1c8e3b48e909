package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.app.event.struct.EQBasicStockInfo;

import unnamed.Component;
import unnamed.RuntimeParam;

/**
 * The level-2 order book of PageStockSDMM: the order book (StockWDMMView) of the stock that the
 * page is given, as one of the page's components.
 */
public class StockSDMM extends StockWDMMView implements Component {

    public StockSDMM(Context context) {
        super(context);
    }

    public StockSDMM(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int OnNotifyProcess(String data) {
        return 0;
    }

    public void clear() {
        clearData();
    }

    /** A page parameter of a stock (its EQBasicStockInfo, or the code that a search picked). */
    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        if (param == null) {
            return;
        }
        Object value = param.getValue();
        if (value instanceof EQBasicStockInfo) {
            setStockInfo(value);
        } else if (param.stockCode != null) {
            setStockInfo(new EQBasicStockInfo(null, param.stockCode));
        }
    }
}
