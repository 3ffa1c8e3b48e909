package com.evtanix.android.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;

import java.util.ArrayList;
import java.util.List;

import unnamed.DataReceiver;
import unnamed.EventCenter;
import unnamed.Message2;
import unnamed.PankouData;
import unnamed.RuntimeDataManager2;

/**
 * The five-level order book of a stock (五档买卖盘): sell 5 to sell 1 above buy 1 to buy 5, each
 * with its price and volume. It asks the quote server for the book of its stock and draws the
 * answer; a touch on a level tells the select listeners that level's price, and each answer is
 * handed to the data listener as PankouData.
 *
 * Request: frame id (setFrameid, default 2205), page 1205, "stockcode=CODE\nmarketcode=MARKET".
 * Answer: a table whose columns BUY_PRICE_IDS[k] / BUY_VOLUME_IDS[k] / SELL_PRICE_IDS[k] /
 * SELL_VOLUME_IDS[k] hold level k + 1 (first row), and PRICE_ID the latest price.
 */
public class StockWDMMView extends View implements DataReceiver {

    public static final int PAGE_ID = 1205;
    public static final int PRICE_ID = 10;
    public static final int[] BUY_PRICE_IDS = { 2401, 2402, 2403, 2404, 2405 };
    public static final int[] BUY_VOLUME_IDS = { 2501, 2502, 2503, 2504, 2505 };
    public static final int[] SELL_PRICE_IDS = { 2601, 2602, 2603, 2604, 2605 };
    public static final int[] SELL_VOLUME_IDS = { 2701, 2702, 2703, 2704, 2705 };
    private static final String[] LABELS = { "卖5", "卖4", "卖3", "卖2", "卖1", "买1", "买2", "买3", "买4", "买5" };
    private static final int LEVELS = 10;

    /** Hears the price of the level that the user touched. */
    public interface SelectPriceListener {
        void notifySelectPrice(String price);
    }

    public interface OnStockWDMMSelectChangeListener extends SelectPriceListener {
    }

    /** Hears the picked price, and the latest price with each answer. */
    public interface SelectChangeListener extends SelectPriceListener {
        void notifyUpdateCurrentPrice(double newPrice, int isShowPerBefore);
    }

    public interface StockWDMMSelectChangeListener extends SelectChangeListener {
    }

    /** Hears each answer: the levels, and the latest price. */
    public interface OnStockWDMMDataReceiveListener {
        void notifyPankouDataReceive(List<PankouData> pankouDataList);

        void notifyUpdateCurrentPrice(double newPrice, int isShowPerBefore);
    }

    /** values[2 * i] is level i's price, values[2 * i + 1] its volume (i: 0 sell 5 .. 4 sell 1, 5 buy 1 .. 9 buy 5). */
    protected String[][] values;
    protected int[][] colors;
    protected Paint paint;
    protected float rowHeight;
    protected int selectedIndex = -1;
    protected boolean touchEnabled = true;
    protected final List<SelectPriceListener> selectPriceListeners = new ArrayList<>();
    private OnStockWDMMDataReceiveListener dataReceiveListener;
    private EQBasicStockInfo stockInfo;
    private int frameId = 2205;
    /** How the page presents the prices (the bond repo page passes 2); the book draws them as given. */
    private int presType;
    private boolean forbidRefresh;
    private boolean needSetData = true;
    private boolean realtimeRequested;

    public StockWDMMView(Context context) {
        super(context);
    }

    public StockWDMMView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addStockWDMMSelectChangeListner(SelectPriceListener listener) {
        if (listener != null && !selectPriceListeners.contains(listener)) {
            selectPriceListeners.add(listener);
        }
    }

    public void removeStockWDMMSelectChangeListner(SelectPriceListener listener) {
        selectPriceListeners.remove(listener);
    }

    public void setStockWDMMDataReceiveListener(OnStockWDMMDataReceiveListener listener) {
        dataReceiveListener = listener;
    }

    public void setFrameid(int frameId) {
        this.frameId = frameId;
    }

    public void setPresType(int presType) {
        this.presType = presType;
    }

    /** An EQBasicStockInfo, or a RuntimeDataManager2 (a trading page's stock: name, code, market). */
    public void setStockInfo(Object stock) {
        EQBasicStockInfo info = stock instanceof RuntimeDataManager2 && !(stock instanceof EQBasicStockInfo)
                ? new EQBasicStockInfo(((RuntimeDataManager2) stock).stockName,
                        ((RuntimeDataManager2) stock).stockCode, ((RuntimeDataManager2) stock).marketId)
                : (EQBasicStockInfo) stock;
        stockInfo = info;
        if (info == null) {
            clearData();
        }
    }

    /** While true (the stock search shows), answers are kept but not drawn. */
    public void setIsForbidenfreshView(boolean forbid) {
        forbidRefresh = forbid;
        if (!forbid) {
            postInvalidate();
        }
    }

    /** While false (the option page was reset), answers are dropped. */
    public void setIsNeedSetData(boolean need) {
        needSetData = need;
    }

    /** The price of level index (0 sell 5 .. 4 sell 1, 5 buy 1 .. 9 buy 5), or null. */
    public String getPrice(int index) {
        if (values == null || index < 0 || index >= LEVELS) {
            return null;
        }
        String[] price = values[index * 2];
        return price == null || price.length == 0 ? null : price[0];
    }

    public void clearData() {
        values = null;
        colors = null;
        selectedIndex = -1;
        postInvalidate();
    }

    private String requestText() {
        StringBuilder text = new StringBuilder("stockcode=").append(stockInfo.mStockCode);
        if (!TextUtils.isEmpty(stockInfo.mMarket)) {
            text.append("\nmarketcode=").append(stockInfo.mMarket);
        }
        return text.toString();
    }

    @Override
    public void request() {
        if (stockInfo != null && !TextUtils.isEmpty(stockInfo.mStockCode)) {
            MiddlewareProxy.request(frameId, PAGE_ID, EventCenter.register(this), requestText());
            realtimeRequested = true;
        }
    }

    /** Keeps the book's request to go with the next flush of the page's requests. */
    public void addRequestToRealdataBuff() {
        if (stockInfo != null && !TextUtils.isEmpty(stockInfo.mStockCode)) {
            MiddlewareProxy.addRequestToBuffer(frameId, PAGE_ID, EventCenter.register(this), requestText());
            realtimeRequested = true;
        }
    }

    public void requestStopRealTimeData() {
        if (realtimeRequested) {
            MiddlewareProxy.requestStopRealTimeData(frameId);
            realtimeRequested = false;
        }
    }

    public void onForeground() {
        EventCenter.register(this);
    }

    public void onBackground() {
        requestStopRealTimeData();
    }

    public void onRemove() {
        requestStopRealTimeData();
        EventCenter.unregister(this);
        selectPriceListeners.clear();
        dataReceiveListener = null;
    }

    @Override
    public void receive(Message2 message) {
        if (!(message instanceof StuffTableStruct) || !needSetData) {
            return;
        }
        StuffTableStruct table = (StuffTableStruct) message;
        if (table.getRowCount() <= 0 || !table.hasData(BUY_PRICE_IDS[0])) {
            return;
        }
        String[][] newValues = new String[LEVELS * 2][];
        int[][] newColors = new int[LEVELS * 2][];
        List<PankouData> levels = new ArrayList<>();
        for (int k = 0; k < 5; k++) {
            int sellIndex = 4 - k;
            int buyIndex = 5 + k;
            fill(table, newValues, newColors, sellIndex, SELL_PRICE_IDS[k], SELL_VOLUME_IDS[k]);
            fill(table, newValues, newColors, buyIndex, BUY_PRICE_IDS[k], BUY_VOLUME_IDS[k]);
            levels.add(new PankouData(false, k + 1, newValues[sellIndex * 2][0], newValues[sellIndex * 2 + 1][0]));
            levels.add(new PankouData(true, k + 1, newValues[buyIndex * 2][0], newValues[buyIndex * 2 + 1][0]));
        }
        values = newValues;
        colors = newColors;
        if (!forbidRefresh) {
            postInvalidate();
        }
        if (dataReceiveListener != null) {
            dataReceiveListener.notifyPankouDataReceive(levels);
        }
        String[] price = table.getData(PRICE_ID);
        if (price != null && price.length > 0) {
            try {
                double latest = Double.parseDouble(price[0]);
                if (dataReceiveListener != null) {
                    dataReceiveListener.notifyUpdateCurrentPrice(latest, 0);
                }
                for (SelectPriceListener listener : new ArrayList<>(selectPriceListeners)) {
                    if (listener instanceof SelectChangeListener) {
                        ((SelectChangeListener) listener).notifyUpdateCurrentPrice(latest, 0);
                    }
                }
            } catch (NumberFormatException e) {
                // A price of "--" (no deal yet) is not handed on.
            }
        }
    }

    private static void fill(StuffTableStruct table, String[][] values, int[][] colors, int index, int priceId,
            int volumeId) {
        String[] price = table.getData(priceId);
        String[] volume = table.getData(volumeId);
        int[] color = table.getDataColor(priceId);
        values[index * 2] = new String[] { price != null && price.length > 0 ? price[0] : "--" };
        values[index * 2 + 1] = new String[] { volume != null && volume.length > 0 ? volume[0] : "--" };
        colors[index * 2] = new int[] { color != null && color.length > 0 ? color[0] : 0xFF333333 };
        colors[index * 2 + 1] = new int[] { 0xFF333333 };
    }

    protected float getTextHeight(Paint p) {
        Paint.FontMetrics metrics = p.getFontMetrics();
        return metrics.descent - metrics.ascent;
    }

    /** Tells the select listeners the price of the selected level. */
    public void notifySelectPrice() {
        String price = getPrice(selectedIndex);
        if (price == null) {
            return;
        }
        for (SelectPriceListener listener : new ArrayList<>(selectPriceListeners)) {
            listener.notifySelectPrice(price);
        }
    }

    /** Ten rows, sell 5 at the top to buy 5 at the bottom: label, price, volume. */
    @Override
    protected void onDraw(Canvas canvas) {
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        rowHeight = height / LEVELS;
        if (paint == null) {
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setTextSize(Math.max(12f, rowHeight * 0.6f));
        }
        int textColor = ThemeManager.getColor(getContext(), com.evtanix.plat.android.R.color.text_dark_color);
        float y = getPaddingTop() + rowHeight / 2 + getTextHeight(paint) / 2 - paint.getFontMetrics().descent;
        for (int i = 0; i < LEVELS; i++) {
            if (i == selectedIndex) {
                paint.setColor(0x88CB3D3D);
                canvas.drawRect(getPaddingLeft(), getPaddingTop() + i * rowHeight, getPaddingLeft() + width,
                        getPaddingTop() + (i + 1) * rowHeight, paint);
            }
            paint.setColor(textColor);
            paint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(LABELS[i], getPaddingLeft(), y, paint);
            if (values != null) {
                paint.setTextAlign(Paint.Align.RIGHT);
                paint.setColor(colors[i * 2][0]);
                canvas.drawText(values[i * 2][0], getPaddingLeft() + width * 0.65f, y, paint);
                paint.setColor(textColor);
                canvas.drawText(values[i * 2 + 1][0], getPaddingLeft() + width, y, paint);
            }
            y += rowHeight;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || rowHeight <= 0) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            int row = (int) ((event.getY() - getPaddingTop()) / rowHeight);
            selectedIndex = Math.max(0, Math.min(LEVELS - 1, row));
            postInvalidate();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            notifySelectPrice();
        }
        return true;
    }
}
