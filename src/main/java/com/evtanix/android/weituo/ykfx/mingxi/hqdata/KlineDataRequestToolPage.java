/*
 * Fetches a stock's daily K line for a detail page and turns the table reply into a date-keyed map
 * for a listener. The setters must run before onForeground: the stock code builds the request, and
 * the start date and count filter the reply when receive parses it. onBackground unregisters the
 * receiver. onRemove does the same and drops the listener, so later replies are ignored.
 */
package com.evtanix.android.weituo.ykfx.mingxi.hqdata;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.evtanix.android.weituo.ykfx.YKStockInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;

import java.util.LinkedHashMap;
import java.util.Map;

import unnamed.BaseMessage;
import unnamed.DataReceiver;
import unnamed.InstanceManager;
import unnamed.ListUtils;

/**
 * A detail's K-line helper (no view of its own): once in front it asks for the stock's daily K line
 * (frame 2205, page 1301: 1 date, 7 open, 8 high, 9 low, 11 close) and hands the listener the
 * first count days from the start date, date (yyyyMMdd) to {open, high, low, close}.
 */
public class KlineDataRequestToolPage extends View implements DataReceiver {

    /** Hears the days of the K line. */
    public interface OnDataReceiveListener {
        void onDataReceive(Map<String, double[]> data);
    }

    private OnDataReceiveListener listener;
    private String startDate;
    private int klineCount;
    private YKStockInfo stockInfo;

    public KlineDataRequestToolPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The view only carries the data exchange and is never shown.
        setVisibility(GONE);
    }

    public void setOnDataReceiveListener(OnDataReceiveListener listener) {
        this.listener = listener;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setKlineCount(int klineCount) {
        this.klineCount = klineCount;
    }

    public void setStockInfo(YKStockInfo stockInfo) {
        this.stockInfo = stockInfo;
    }

    public void onForeground() {
        if (stockInfo != null && stockInfo.mStockCode != null) {
            // Without a stock code no request is sent, and the listener hears nothing.
            MiddlewareProxy.request(2205, 1301, InstanceManager.getInstanceId(this), "stockcode=" + stockInfo.mStockCode);
        }
    }

    public void onBackground() {
        InstanceManager.unregister(this);
    }

    public void onRemove() {
        onBackground();
        listener = null;
    }

    @Override
    public void receive(BaseMessage message) {
        if (!(message instanceof StuffTableStruct) || listener == null) {
            return;
        }
        StuffTableStruct table = (StuffTableStruct) message;
        String[] dates = table.getData(1);
        // The order of these column ids fixes the order of each day's array: open, high, low,
        // close.
        int[] ids = {7, 8, 9, 11};
        Map<String, double[]> days = new LinkedHashMap<>();
        // Stops once klineCount days are collected, so a count of 0 or a missing date column
        // yields an empty map.
        for (int row = 0; dates != null && row < dates.length && days.size() < klineCount; row++) {
            // Dates are same-length digit strings, so string comparison follows calendar order; a
            // null start date keeps every row.
            if (startDate == null || dates[row].compareTo(startDate) >= 0) {
                double[] values = new double[ids.length];
                for (int i = 0; i < ids.length; i++) {
                    String[] column = table.getData(ids[i]);
                    // A missing column leaves that value at 0 rather than skipping the day.
                    values[i] = column == null ? 0 : ListUtils.parseNumber(column[row]);
                }
                // The LinkedHashMap keeps the reply's row order for the listener.
                days.put(dates[row], values);
            }
        }
        // The listener is copied so that onRemove nulling the field before the posted task runs
        // cannot cause a null call.
        OnDataReceiveListener heard = listener;
        post(() -> heard.onDataReceive(days));
    }
}
