package com.evtanix.android.component.curve.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.app.event.param.EQParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseMessage;
import unnamed.DataReceiver;
import unnamed.DataStruct;
import unnamed.FenshiUnit;
import unnamed.InstanceManager;
import unnamed.ItemListener;
import unnamed.KlineConfig;
import unnamed.KlineDataSet;
import unnamed.KlineUnit;
import unnamed.Message2;
import unnamed.PageLifecycle;
import unnamed.StockInfo;
import unnamed.ViewLayout;

/**
 * The stock curve view: it asks for the curve of its stock (request id pageId, a time-share id
 * 1201-1299 or a K-line id 1301-1399 of KlineConfig, given as the view's tag in its layout) while
 * its page shows, keeps the prices of the answer and draws them, scaled so that the highest price
 * stands at the top and the lowest at the bottom. A touch shows a cursor at the touched point
 * (its listeners hear it show and hide). The K-line page (KlinePage) builds its units in initView.
 * It is a component of the page or chart cell that holds it: the stock comes as their parameter.
 */
public class CurveSurfaceView extends android.widget.RelativeLayout implements DataReceiver, PageLifecycle {

    /** The price column of a curve answer, and its time (a K line's date). */
    private static final int PRICE_ID = 10;
    private static final int TIME_ID = 1;

    /** The request id of the curve (getmRid). */
    protected int pageId = KlineConfig.FENSHI_FIRST;
    protected EQBasicStockInfo stockInfo;
    protected boolean isPaused = true;
    /** The K-line settings that the K-line page reads (KlineSettings). */
    protected Object klineSettings;
    /** The touch that the cursor stands at, and whether it shows. */
    public MotionEvent mEvent;
    public boolean mIsCursorVisible;
    /** The units that the K-line page builds (initView), laid out in the view and drawn over it. */
    protected final ViewLayout rootLayout = new ViewLayout();

    private final List<ItemListener.CursorVisibleListener> cursorListeners = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** The chart's own handler: a cell's lock message (what 4) is the chart's, not the window's. */
    @Override
    public Handler getHandler() {
        return mainHandler;
    }
    private final Paint curvePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint cursorPaint = new Paint();
    private KlineUnit klineUnit;
    private final FenshiUnit fenshiUnit = new FenshiUnit();
    private Object curveElement;
    private Object stockInfoChangeListener;
    private double[] prices = new double[0];
    private boolean smallGuide;
    private int period;
    private boolean viewBuilt;

    public CurveSurfaceView(Context context) {
        super(context);
        init();
    }

    public CurveSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CurveSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setWillNotDraw(false);
        curvePaint.setStyle(Paint.Style.STROKE);
        curvePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        curvePaint.setColor(0xff2f7fd8);
        cursorPaint.setColor(0xff888888);
        Object tag = getTag();
        if (tag != null && tag.toString().matches("\\d+")) {
            pageId = Integer.parseInt(tag.toString());
        }
        if (KlineConfig.isKlineRequestId(pageId)) {
            klineUnit = new KlineUnit();
        }
    }

    /** Builds the view's units (the K-line page's); nothing here. */
    public void initView() {
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        Object tag = getTag();
        if (tag != null && tag.toString().matches("\\d+")) {
            pageId = Integer.parseInt(tag.toString());
            klineUnit = KlineConfig.isKlineRequestId(pageId) ? new KlineUnit() : null;
        }
        buildView();
    }

    private void buildView() {
        if (!viewBuilt) {
            viewBuilt = true;
            initView();
        }
    }

    public void setBgColorRes(int colorRes) {
        setBackgroundColor(ThemeManager.getColor(getContext(), colorRes));
    }

    /** The view's background: the shadow drawable where need, none otherwise. */
    public void setIsNeedShadowBg(boolean need, int drawableRes) {
        setBackgroundResource(need ? drawableRes : 0);
    }

    public int getmRid() {
        return pageId;
    }

    /** The time-share unit of a time-share curve; null for a K line. */
    public FenshiUnit getFenshiUnit() {
        return KlineConfig.isFenshiRequestId(pageId) ? fenshiUnit : null;
    }

    /** The chart fills the room that its holder gives it, as a drawing surface does (a cell's K line comes without layout params). */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fenshiUnit.setLayout(w, h);
        rootLayout.layout(0, 0, w, h);
    }

    public KlineUnit getKlineUnit() {
        return klineUnit;
    }

    public void setPSCurveElement(Object element) {
        this.curveElement = element;
    }

    /** Hears the stock that the view shows change (the index bar of a sliding page). */
    public void setStockInfoChangeListener(Object listener) {
        this.stockInfoChangeListener = listener;
    }

    public void setStockInfo(StockInfo info) {
        stockInfo = info == null ? null : new EQBasicStockInfo(info.stockName, info.stockCode, info.marketId);
        prices = new double[0];
        invalidate();
    }

    public EQBasicStockInfo getStockInfo() {
        return stockInfo;
    }

    /** The stock of the page or chart cell that holds the view (its parameter's value). */
    @Override
    public void parseRuntimeParam(EQParam param) {
        if (param != null && param.getValue() instanceof EQBasicStockInfo) {
            stockInfo = (EQBasicStockInfo) param.getValue();
            prices = new double[0];
        }
    }

    /** Shows the curve of code (a sliding page opened on it). */
    public void openSlide(String code) {
        setStockInfo(new StockInfo(null, code));
        onForeground();
    }

    /** The page finished its layout: the view builds its units (once). */
    public void onPageFinishInflate() {
        buildView();
    }

    public void onActivity() {
    }

    /** The page shows: the view asks for its stock's curve. */
    public void onForeground() {
        isPaused = false;
        refreshIndexOverlays();
        notifyRequest();
    }

    public void onBackground() {
        isPaused = true;
        doResetStatus();
    }

    public void onRemove() {
        isPaused = true;
        cursorListeners.clear();
        stockInfoChangeListener = null;
        InstanceManager.removeInstance(this);
    }

    /** Asks for the curve of the stock (none without a stock). */
    public void notifyRequest() {
        if (stockInfo == null || stockInfo.mStockCode == null) {
            return;
        }
        StringBuilder text = new StringBuilder("stockcode=").append(stockInfo.mStockCode);
        if (stockInfo.mMarket != null) {
            text.append("\nmarketcode=").append(stockInfo.mMarket);
        }
        if (period > 0) {
            text.append("\nperiod=").append(period);
        }
        MiddlewareProxy.request(MiddlewareProxy.getCurrentPageId(), pageId, InstanceManager.getInstanceId(this),
                text.toString());
    }

    /** A change of the K line's period (type 1) or indicator: asks again. */
    public void onPeroidOrTechChanage(int type, int value) {
        if (type == 1) {
            period = value;
        }
        notifyRequest();
    }

    // Hooks of the K-line page.
    protected void refreshIndexOverlays() {
    }

    public void refreshChiCang() {
    }

    /** Draws again with the current settings. */
    public void refreshVerticalView() {
        notifyRequest();
        invalidate();
    }

    @Override
    public void receive(DataStruct data) {
        receive((BaseMessage) data);
    }

    @Override
    public void receive(BaseMessage message) {
        receive((Message2) message);
    }

    /** A curve answer: its prices (the price column, else the first column of numbers). */
    @Override
    public void receive(Message2 message) {
        if (!(message instanceof StuffTableStruct)) {
            return;
        }
        StuffTableStruct struct = (StuffTableStruct) message;
        String[] column = struct.getData(PRICE_ID);
        for (int i = 0; column == null && i < struct.getColumnIds().length; i++) {
            String[] candidate = struct.getData(struct.getColumnIds()[i]);
            if (candidate != null && candidate.length > 0 && parse(candidate[0]) != null) {
                column = candidate;
            }
        }
        List<Double> values = new ArrayList<>();
        for (int i = 0; column != null && i < column.length; i++) {
            Double value = parse(column[i]);
            if (value != null) {
                values.add(value);
            }
        }
        final double[] received = new double[values.size()];
        for (int i = 0; i < received.length; i++) {
            received[i] = values.get(i);
        }
        String[] dates = struct.getData(TIME_ID);
        final long[] times = new long[dates != null && dates.length == received.length ? dates.length : 0];
        for (int i = 0; i < times.length; i++) {
            String digits = dates[i] == null ? "" : dates[i].replaceAll("\\D", "");
            times[i] = digits.isEmpty() ? 0 : Long.parseLong(digits);
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                prices = received;
                if (klineUnit != null) {
                    klineUnit.setDataSet(new KlineDataSet(received, times));
                    klineUnit.showFigures(struct);
                }
                invalidate();
            }
        });
    }

    private static Double parse(String text) {
        try {
            return text == null ? null : Double.valueOf(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The prices that the view draws. */
    public double[] getPrices() {
        return prices.clone();
    }

    /** Where price stands: the highest price at the top padding, the lowest at the bottom one. */
    public float priceToY(double price) {
        double max = Double.NEGATIVE_INFINITY;
        double min = Double.POSITIVE_INFINITY;
        for (double p : prices) {
            max = Math.max(max, p);
            min = Math.min(min, p);
        }
        float top = getPaddingTop();
        float bottom = getHeight() - getPaddingBottom();
        if (prices.length == 0 || max == min) {
            return (top + bottom) / 2;
        }
        return (float) (bottom - (price - min) / (max - min) * (bottom - top));
    }

    /** Where point index stands across the width. */
    public float indexToX(int index) {
        float left = getPaddingLeft();
        float width = getWidth() - getPaddingRight() - left;
        return prices.length < 2 ? left + width / 2 : left + index * width / (prices.length - 1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (prices.length > 0) {
            Path path = new Path();
            path.moveTo(indexToX(0), priceToY(prices[0]));
            for (int i = 1; i < prices.length; i++) {
                path.lineTo(indexToX(i), priceToY(prices[i]));
            }
            canvas.drawPath(path, curvePaint);
        }
        rootLayout.draw(canvas);
        if (mIsCursorVisible && mEvent != null) {
            canvas.drawLine(mEvent.getX(), 0, mEvent.getX(), getHeight(), cursorPaint);
            canvas.drawLine(0, mEvent.getY(), getWidth(), mEvent.getY(), cursorPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mEvent = MotionEvent.obtain(event);
        moveCursorAction(event.getAction(), event.getAction() == MotionEvent.ACTION_DOWN ? 1 : 2);
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            setCursorVisible(true);
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            setCursorVisible(false);
        }
        invalidate();
        return true;
    }

    /** Moves the cursor with a touch action (the K line's unit hears it). */
    public void moveCursorAction(int action, int cursorAction) {
        if (klineUnit != null) {
            klineUnit.onCurveViewClicked(this, cursorAction, mEvent);
        }
        invalidate();
    }

    private void setCursorVisible(boolean visible) {
        if (mIsCursorVisible != visible) {
            mIsCursorVisible = visible;
            for (ItemListener.CursorVisibleListener listener : new ArrayList<>(cursorListeners)) {
                listener.onCursorVisible(visible);
            }
        }
    }

    public void setOnCursorVisibleListener(ItemListener.CursorVisibleListener listener) {
        if (listener != null && !cursorListeners.contains(listener)) {
            cursorListeners.add(listener);
        }
    }

    public void removeOnCursorVisibleListener(ItemListener.CursorVisibleListener listener) {
        cursorListeners.remove(listener);
    }

    /** Hides the cursor. */
    public void doResetStatus() {
        setCursorVisible(false);
        mEvent = null;
        invalidate();
    }

    /** Measures and lays out again at the view's size (after its units changed). */
    public void forceMeasure() {
        measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
        layout(getLeft(), getTop(), getRight(), getBottom());
    }

    /** The guide over the curve; the view shows none. */
    public void registerPopGuide() {
    }

    /** The head line above the curve got small (or large again). */
    public void notifyGuidePositionChanged(boolean isSmallHeadLine) {
        smallGuide = isSmallHeadLine;
    }
}
