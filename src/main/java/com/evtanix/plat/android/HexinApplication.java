package com.evtanix.plat.android;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.evtanix.middleware.MiddlewareProxy;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.torsazo.android.common.TorsazoApiManager;
import com.torsazo.android.common.NoAvailableServiceException;

import unnamed.ListState;
import unnamed.PageState;
import unnamed.ScrollState;
import unnamed.StockInfo;
import unnamed.UiManager;

/**
 * Başlatmak Torsazo service
 */
public class HexinApplication extends Application {
    public final static String TAG = HexinApplication.class.getSimpleName();

    private static HexinApplication sInstance;

    // Set when the app asks to be started again from its logo screen.
    private boolean pendingRelaunch;

    // Where the quote lists stood when their pages left, so that they ask from there again.
    private ListState listState;
    private PageState pageState;
    private ScrollState scrollState;
    // The stock that a list's row opened last, and the frame of the list that opened it.
    private StockInfo stockInfo;
    private int lastFrameId;
    private boolean multiStocks;

    public static HexinApplication getInstance() {
        return sInstance;
    }

    public static HexinApplication getHexinApplication() {
        return sInstance;
    }

    public static HexinApplication getApp() {
        return sInstance;
    }

    public static HexinApplication getHxApplication() {
        return sInstance;
    }

    public static Context getAppContext() {
        return sInstance;
    }

    public boolean isPendingRelaunch() {
        return pendingRelaunch;
    }

    public void setPendingRelaunch(boolean pendingRelaunch) {
        this.pendingRelaunch = pendingRelaunch;
    }

    public ListState getListState() {
        return listState;
    }

    public void saveListState(ListState state) {
        listState = state;
    }

    public PageState getPageState() {
        return pageState;
    }

    public void setPageState(PageState state) {
        pageState = state;
    }

    public void savePageState(PageState state) {
        pageState = state;
    }

    public ScrollState getScrollState() {
        return scrollState;
    }

    public void setScrollState(ScrollState state) {
        scrollState = state;
    }

    public void setStockInfo(StockInfo info) {
        stockInfo = info;
    }

    /** The frame of the list that opened a stock last; the lists set it under these names. */
    public void setLastFrameId(int frameId) {
        lastFrameId = frameId;
    }

    public void setLastPageId(int frameId) {
        lastFrameId = frameId;
    }

    public void setFrameId(int frameId) {
        lastFrameId = frameId;
    }

    public void setFirstPageId(int frameId) {
        lastFrameId = frameId;
    }

    public void setReturnPageId(int frameId) {
        lastFrameId = frameId;
    }

    public void setLastClickedFrame(int frameId) {
        lastFrameId = frameId;
    }

    public void setFlipFrameId(int frameId) {
        lastFrameId = frameId;
    }

    public void setPageId(int frameId) {
        lastFrameId = frameId;
    }

    // Kept here for the older chart control (component/CurveCtrl): its stock, page state and arrows.

    /** The stock that a list opened or the chart kept last (savePageState); the chart takes it once. */
    public StockInfo getStockInfo() {
        return stockInfo;
    }

    /** The chart restored the kept state: it is not restored again. */
    public void markPageStateRestored() {
        if (pageState != null) {
            pageState.setSaved(false);
        }
    }

    /** Whether the chart has several stocks to switch through (its arrows show). */
    public void setMultiStocks(boolean multiStocks) {
        this.multiStocks = multiStocks;
    }

    public boolean hasMultiStocks() {
        return multiStocks;
    }

    /** The frame of the list that opened a stock last. */
    public int getLastFrameId() {
        return lastFrameId;
    }

    /** The stock app signs its users in with its own accounts (LoginAndRegisterActivity). */
    public boolean isThsLoginEnabled() {
        return true;
    }

    /** The signed-in user's account, as a broker app reads it through QSCommunicationService. */
    public String getAccount() {
        return MiddlewareProxy.getUserInfo().getAccount();
    }

    /** A broker app asks the page in front for its data again (QSCommunicationService). */
    public void refresh() {
        UiManager uiManager = MiddlewareProxy.getUiManager();
        if (uiManager != null) {
            uiManager.requestCurrentPage();
        }
    }

    /** The user left the app from one of its activities (Home): it goes to the background. */
    public void onUserLeave() {
        CommunicationService.setUserLeaving(true);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        Fresco.initialize(this);
        // Başlat Torsazo Api manager.
        if (!TorsazoApiManager.getInstance().isInitialized()) {
            try {
                // Serve init.
                TorsazoApiManager.getInstance().adaptService(this);
                if (TorsazoApiManager.getInstance().isGmsAvailable(this)) {
                    Log.e(TAG, ">>>>>>GMS Service is avaialble");
                }
                if (TorsazoApiManager.getInstance().isMmsAvailable(this)) {
                    Log.e(TAG, ">>>>>>MMS Service is avaialble");
                }
            } catch (NoAvailableServiceException e) {
                // With no usable service, onCreate returns early and never logs "Application
                // created".
                Log.e(TAG, "no avaliable service.", e);
                return;
            }
        }
        Log.i(TAG, "Application created");
    }

    /** The digital font that the quote heads draw their figures in, kept once loaded. */
    private android.graphics.Typeface digitalTypeface;

    public android.graphics.Typeface getDigitalTypeface() {
        return digitalTypeface;
    }

    /** The font that the charts write in: the digital font once loaded, else the default. */
    public android.graphics.Typeface getTypeface() {
        return digitalTypeface != null ? digitalTypeface : android.graphics.Typeface.DEFAULT;
    }

    public void setDigitalTypeface(android.graphics.Typeface typeface) {
        this.digitalTypeface = typeface;
    }
}
