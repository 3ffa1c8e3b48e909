/*
 * Shows one row per entry of IDS, each a label followed by "--" until an answer fills in its value
 * and colour. The stock (setmStockInfo) and the frame (updateCurFrameid) must be set before
 * onForeground, because onForeground builds the rows and sends the request that carries both. The
 * foreground flag ties these together: onForeground raises it, onBackground and onRequestRemove
 * lower it, and receive drops every answer while it is down. Answers are applied through a
 * main-looper handler, so the rows are only ever changed on the main thread.
 */
package com.evtanix.android.component.fenshitab.component;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;

import unnamed.ColorUtils;
import unnamed.DataReceiver;
import unnamed.EventCenter;
import unnamed.FrameIdComponent;
import unnamed.Message2;
import unnamed.PageLifecycle;
import unnamed.ThemeColors;

/**
 * The quote panel of a stock (a chart cell's quote popup, a head line's order-book popup): it asks
 * for the stock's head figures (page 1263 under the frame it stands in) while it shows and lists
 * them: price, change and change in percent, in the colours of the answer.
 */
public class PanKouHangQingComponent extends LinearLayout implements PageLifecycle, DataReceiver, FrameIdComponent {

    /** The head figures of a stock: price, change %, change. */
    private static final int PAGE_ID = 1263;
    private static final int[] IDS = {10, 34315, 34318};
    private static final String[] LABELS = {"现价", "涨幅", "涨跌"};

    /**
     * receive posts its row updates here, so the TextViews are written on the main thread
     * whichever thread delivers the answer.
     */
    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    private EQBasicStockInfo stockInfo;
    /**
     * Sent with every request; it stays 0 until updateCurFrameid is called.
     */
    private int frameId;
    /**
     * One TextView per IDS entry, built lazily; it stays null until the first foreground, clear or
     * answer.
     */
    private TextView[] rows;
    private boolean foreground;

    public PanKouHangQingComponent(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public PanKouHangQingComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Builds the rows only once. Row i shows LABELS[i] and IDS[i], so IDS and LABELS must keep the
     * same length and order.
     */
    private void ensureRows() {
        if (rows == null) {
            rows = new TextView[IDS.length];
            for (int i = 0; i < rows.length; i++) {
                rows[i] = new TextView(getContext());
                rows[i].setTextColor(ThemeColors.textColor);
                rows[i].setText(LABELS[i] + "  --");
                addView(rows[i]);
            }
        }
    }

    public void setmStockInfo(EQBasicStockInfo stockInfo) {
        this.stockInfo = stockInfo;
    }

    @Override
    public void updateCurFrameid(int frameId) {
        this.frameId = frameId;
    }

    @Override
    public void onForeground() {
        foreground = true;
        // The rows exist before the request goes out, so "--" placeholders show until the answer
        // arrives.
        ensureRows();
        request();
    }

    @Override
    public void onBackground() {
        foreground = false;
    }

    /** The panel goes: its answers no longer reach it. */
    public void onRequestRemove() {
        foreground = false;
    }

    @Override
    public void request() {
        // With no stock or no code nothing is sent, so the panel keeps its placeholders.
        if (stockInfo != null && stockInfo.mStockCode != null) {
            MiddlewareProxy.request(frameId, PAGE_ID, EventCenter.getInstanceId(this), "stockcode=" + stockInfo.mStockCode);
        }
    }

    /** Back to "--" and asks again. */
    public void clearDataAndRefresh() {
        ensureRows();
        for (int i = 0; i < rows.length; i++) {
            rows[i].setText(LABELS[i] + "  --");
        }
        request();
    }

    @Override
    public void receive(Message2 message) {
        // Answers of any other type, or ones that arrive while the panel is not in the foreground,
        // are ignored.
        if (!(message instanceof StuffTableStruct) || !foreground) {
            return;
        }
        final StuffTableStruct table = (StuffTableStruct) message;
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                ensureRows();
                for (int i = 0; i < IDS.length; i++) {
                    // Only the first value of each id is shown. An id missing from the table
                    // leaves its row unchanged, and a missing colour passes 0 to ColorUtils.
                    String[] values = table.getData(IDS[i]);
                    int[] colors = table.getDataColor(IDS[i]);
                    if (values != null && values.length > 0) {
                        rows[i].setText(LABELS[i] + "  " + values[0]);
                        rows[i].setTextColor(ColorUtils.resolveColor(colors != null && colors.length > 0 ? colors[0] : 0));
                    }
                }
            }
        });
    }
}
