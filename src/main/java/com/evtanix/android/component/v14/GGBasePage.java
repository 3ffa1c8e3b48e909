package com.evtanix.android.component.v14;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.evtanix.android.component.StockWDMMView;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.app.event.param.EQParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.ActionParam;
import unnamed.Component;
import unnamed.ComponentContainer;
import unnamed.PageComponent;
import unnamed.RuntimeDataManager;
import unnamed.StockInfo;
import unnamed.ThemeChangeListener;
import unnamed.TitleStruct;

/**
 * The stock page (个股): the root of the page that a stock opens, its components laid out by the
 * frame's layout (frame 2205, the index page 2210; HkUsGeGuPage for the Hong Kong and US stocks'
 * pages 2338 and 2360). The page's parameter is the stock: the page keeps it and hands it to each
 * of its components; the component that knows the stock (mMobileInfoView) is found as the page
 * comes to the front. Its order book (StockWDMMView, a view that is no component) takes the stock
 * from the page and asks for it while the page is in front. The title bar shows the stock's name
 * and code.
 */
public class GGBasePage extends LinearLayout implements ComponentContainer, PageComponent, ThemeChangeListener {

    /** The page's component that tells the stock it shows; null while none does. */
    protected PageComponent mMobileInfoView;
    /** The stock that the page shows (a StockInfo or an EQBasicStockInfo). */
    protected Object mStockInfo;
    /** The page's order book, null on a page without one. */
    private StockWDMMView mOrderBook;

    public GGBasePage(Context context) {
        super(context);
    }

    public GGBasePage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GGBasePage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setOrientation(VERTICAL);
        mOrderBook = findOrderBook(this);
        ThemeManager.addThemeChangeListener(this);
        notifyThemeChanged();
    }

    /** The stock of the parameter is the page's; its components take the same parameter. */
    @Override
    public void parseRuntimeParam(EQParam param) {
        Object value = param == null ? null : param.getValue();
        if (value instanceof StockInfo || value instanceof EQBasicStockInfo) {
            mStockInfo = value;
            if (mOrderBook != null) {
                mOrderBook.setStockInfo(value);
            }
        }
        if (param != null && !ActionParam.isUsedForAll(param)) {
            handOn(this, param);
        }
    }

    private void handOn(ViewGroup group, EQParam param) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof Component) {
                ((Component) child).parseRuntimeParam(param);
            }
            if (child instanceof ViewGroup && !(child instanceof GGBasePage)) {
                handOn((ViewGroup) child, param);
            }
        }
    }

    /** Before the page comes to the front its stock becomes the one that pages hand on. */
    protected void onBeforeForeground() {
        RuntimeDataManager dataManager = MiddlewareProxy.getmRuntimeDataManager();
        if (dataManager != null && mStockInfo != null) {
            dataManager.setStockInfo(mStockInfo);
        }
    }

    @Override
    public void onComponentContainerForeground() {
        mMobileInfoView = findStockComponent(this);
        if (mOrderBook != null) {
            mOrderBook.onForeground();
            mOrderBook.request();
        }
    }

    @Override
    public void onComponentContainerBackground() {
        if (mOrderBook != null) {
            mOrderBook.onBackground();
        }
    }

    /** The stock's name and code, as the title bar shows them. */
    @Override
    public TitleStruct getTitleStruct() {
        StockInfo stock = mStockInfo instanceof StockInfo ? (StockInfo) mStockInfo : null;
        EQBasicStockInfo basic = mStockInfo instanceof EQBasicStockInfo ? (EQBasicStockInfo) mStockInfo : null;
        String name = stock != null ? stock.stockName : basic != null ? basic.mStockName : null;
        String code = stock != null ? stock.stockCode : basic != null ? basic.mStockCode : null;
        if (code == null) {
            return null;
        }
        TitleStruct title = new TitleStruct();
        title.setTitle(name == null || name.isEmpty() ? code : name + " " + code);
        return title;
    }

    private static StockWDMMView findOrderBook(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            StockWDMMView found = child instanceof StockWDMMView ? (StockWDMMView) child
                    : child instanceof ViewGroup ? findOrderBook((ViewGroup) child) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private PageComponent findStockComponent(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof PageComponent && ((PageComponent) child).getStockInfo() != null) {
                return (PageComponent) child;
            }
            if (child instanceof ViewGroup) {
                PageComponent found = findStockComponent((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getStockInfo() {
        return (T) mStockInfo;
    }

    @Override
    public void onComponentContainerRemove() {
        ThemeManager.removeThemeChangeListener(this);
        if (mOrderBook != null) {
            mOrderBook.onRemove();
        }
    }

    @Override
    public void notifyThemeChanged() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.gegu_page_bg));
    }
}
