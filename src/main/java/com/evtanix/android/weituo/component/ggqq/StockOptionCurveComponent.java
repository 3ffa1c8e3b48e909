/*
 * Holds an info bar and a curve view, and opens or closes the curve each time the bar is tapped.
 * The curveShown flag decides whether onForeground, onBackground, onRemove and onActivity are
 * passed on to the curve view. The curve is loaded only once a stock code has been set through
 * setStockCode: openCurveView and request both skip it when the code is null or empty, and
 * onRemove and onActivity clear the code. Both child views are looked up in onFinishInflate, so
 * the layout must contain sopIndexBar and fenshi.
 */
package com.evtanix.android.weituo.component.ggqq;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.evtanix.android.component.curve.view.CurveSurfaceView;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.ComponentPage;
import unnamed.DataReceiver2;
import unnamed.RuntimeParam;
import unnamed.StockInfo;
import unnamed.DataStruct;

/**
 * 股票期权曲线组件
 *
 */
public class StockOptionCurveComponent extends LinearLayout implements
        ComponentPage, DataReceiver2, StockOptionInfoBar.OptionBarClickListener {

    public static final String TAG = "StockOptionCurveComponent";

    private StockOptionInfoBar infoBar;
    private CurveSurfaceView curveView;
    /**
     * 是否展开曲线
     */
    private boolean curveShown;
    /**
     * 股票代码
     */
    private String stockCode;
    /**
     * Defaults to 4003 and, being private, is read or changed only through its getter and setter.
     */
    private int frameid = 4003;

    public StockOptionCurveComponent(Context context) {
        super(context);
    }

    public StockOptionCurveComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onPageFinishInflate() {

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The casts and the calls on the next lines need both ids in the inflated layout; a
        // missing view would fail right here.
        infoBar = (StockOptionInfoBar) findViewById(R.id.sopIndexBar);
        infoBar.setOptionBarClickListener(this);
        curveView = (CurveSurfaceView) findViewById(R.id.fenshi);
        curveView.onPageFinishInflate();
    }

    public int OnNotifyProcess(String msg) {
        return 0;
    }

    @Override
    public void onBackground() {
        if (curveShown) {
            curveView.onBackground();
        }
    }

    @Override
    public void onForeground() {
        // Unlike onBackground, this also requires a stock code, so a curve marked open without a
        // code is not brought to the foreground.
        if (stockCode != null && !"".equals(stockCode)) {
            if (curveShown) {
                curveView.onForeground();
            }
        }
    }

    @Override
    public void onRemove() {
        // Once the code is cleared, request and openCurveView leave the curve alone until
        // setStockCode is called again.
        stockCode = null;
        if (curveShown) {
            curveView.onRemove();
        }
    }

    @Override
    public void onActivity() {
        stockCode = null;
        if (curveShown) {
            curveView.onActivity();
        }
    }

    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
    }

    @Override
    public void parseRuntimeParam(RuntimeParam _param) {
    }

    public void setIndexBarValues(String[][] a, int[][] b) {
        // Before inflation finishes infoBar is null, and the values are dropped.
        if (infoBar != null) {
            infoBar.setValues(a, b);
        }
    }

    @Override
    public void receive(DataStruct data) {
    }

    @Override
    public void request() {
        if (stockCode != null && !"".equals(stockCode)) {
            if (curveShown) {
                // The StockInfo is rebuilt from the code alone, with a null first argument, and
                // then onActivity and onForeground run on the curve in that order.
                curveView.setStockInfo(new StockInfo(null, stockCode));
                curveView.onActivity();
                curveView.onForeground();
            }
        }
    }

    @Override
    public void onOptionBarClick() {
        // Each bar tap flips the state: a closed curve opens and an open one closes.
        if (!curveShown) {
            openCurveView();
        }
        else {
            dismissCurveView();
        }
    }

    /**
     * 打开曲线界面
     */
    private void openCurveView() {
        // The flag is set before the code check, so with no code the component counts as open
        // while the curve stays invisible.
        curveShown = true;
        if (stockCode != null && !"".equals(stockCode)) {
            curveView.setVisibility(View.VISIBLE);
            // 更新curveView的StockInfo信息 onForeground
            curveView.setStockInfo(new StockInfo(null, stockCode));
            curveView.onForeground();
        }
    }

    /**
     * 关闭曲线界面
     */
    public void dismissCurveView() {
        curveShown = false;
        // This method does not check curveShown, so onRemove reaches the curve even if it was
        // never opened; the middleware flush follows once the curve is hidden.
        curveView.onRemove();
        curveView.setVisibility(View.GONE);
        MiddlewareProxy.requestFlush(true);
    }

    /**
     * 组件可见时打开曲线界面
     * 
     */
    public void showCurveViewIfComponentVisible() {
        // Opens the curve only when this component is visible and the curve is closed, and then
        // asks the bar to show its arrow; a second call while the curve is open does nothing.
        if (getVisibility() == View.VISIBLE && !curveShown) {
            openCurveView();
            if (infoBar != null) {
                infoBar.showSopArrow();
            }
        }
    }

    public void setStockCode(String stockCode) {
        this.stockCode = stockCode;
    }

    public int getFrameid() {
        return frameid;
    }

    public void setFrameid(int frameid) {
        this.frameid = frameid;
    }

    /**
     * isCurveOpen:(是否是曲线打开状态). <br/>
     * 
     * @return true:是曲线打开状态，false:否
     */
    public boolean isCurveOpen() {
        return curveShown;
    }
}
