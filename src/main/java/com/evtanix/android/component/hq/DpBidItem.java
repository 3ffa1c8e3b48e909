/*
 * Shows one fixed index's intraday chart with event tags inside the tabbed card, and opens that
 * index's detail page on a tap or a tag change. onFinishInflate connects the chart to a
 * YidongManager and adds a touch listener. onForeground initialises the data layer once off the
 * main thread, then resumes refreshing on the main thread and shows a pulsing guide dot while the
 * guide manager asks for it. onBackground and setTimeStatus pause, reset or refresh that same
 * manager, and onRemove destroys it.
 */
package com.evtanix.android.component.hq;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.evtanix.android.component.common.BaseLinearComponent;
import com.evtanix.android.component.firstpage.feedflow.hs.yidong.YidongFenshiPage;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.util.HexinUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

import unnamed.ActionRequest;
import unnamed.CurveTagListener;
import unnamed.DataManager;
import unnamed.GuideManager;
import unnamed.MarketCodes;
import unnamed.ResourceUtil;
import unnamed.StockActionRequest;
import unnamed.Statistics;
import unnamed.YidongManager;

public class DpBidItem extends BaseLinearComponent implements CurveTagListener {
    private YidongFenshiPage fenshiPage;
    private YidongManager yidongManager;
    /**
     * Set on ACTION_DOWN, so an ACTION_UP opens the detail page only when the press started on the
     * chart.
     */
    private boolean touchDown;
    /**
     * True once the foreground subscription has resumed the manager; setTimeStatus refreshes only
     * while it is set.
     */
    private boolean dataReady;
    /**
     * Makes DataManager initialisation run once per instance; it is written on the io thread.
     */
    private boolean sdkInitialized;
    /**
     * Cleared by onBackground and onRemove so that a late result from the background init is
     * ignored.
     */
    private boolean inForeground;
    private GuidePointView guideView;

    public DpBidItem(Context context) {
        super(context);
    }

    public DpBidItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        fenshiPage = findViewById(2131304931);
        initYidong();
        // Returning true consumes every event, so the chart's own touch handling never runs. A
        // down followed by an up opens the detail page, and moves in between do not cancel it.
        fenshiPage.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                touchDown = true;
            } else if (event.getAction() == MotionEvent.ACTION_UP && touchDown) {
                touchDown = false;
                openDetailPage();
            }
            return true;
        });
        fenshiPage.setTagClickable(false);
        fenshiPage.setTagNoSelectable(true);
    }

    private void openDetailPage() {
        Statistics.sendJumpClick("yidong." + MarketCodes.getCardIndex("1") + ".dpyd.detail",
                2210,
                null,
                true,
                String.valueOf(16));
        // Same name, code and market that initYidong gives the chart.
        gotoStockPage(new EQBasicStockInfo(
                getResources().getString(2131825504),
                "1A0001",
                String.valueOf(16)
        ));
        removeGuide();
    }

    /**
     * Stops the pulse, detaches the dot and records guide 2 as shown, so refreshGuide stops
     * creating it. guideView is cleared only when its parent was a ViewGroup.
     */
    private void removeGuide() {
        if (guideView != null) {
            guideView.stopAnim();
            if (guideView.getParent() instanceof ViewGroup) {
                ((ViewGroup)guideView.getParent()).removeView(guideView);
                guideView = null;
            }
            GuideManager.INSTANCE.markGuideShown(2);
        }
    }

    private void initYidong() {
        yidongManager = new YidongManager(2312);
        yidongManager.setCurveTagListener(this);
        fenshiPage.initYidongManager(yidongManager);
        fenshiPage.setmPreCbas("hushen.");
        fenshiPage.setStockInfo(new EQBasicStockInfo(
                getResources().getString(2131825504),
                "1A0001",
                String.valueOf(16)
        ));
    }

    @Override
    @SuppressLint("CheckResult")
    public void onForeground() {
        super.onForeground();
        initTheme();
        inForeground = true;
        fenshiPage.initYidongManager(yidongManager);
        // Initialisation runs on an io thread and its result is handled on the main thread.
        // inForeground is checked again there because onBackground or onRemove may have run during
        // init.
        Observable.create(e -> {
            if (!sdkInitialized) {
                DataManager.getInstance().init();
                sdkInitialized = true;
            }
            e.onNext(true);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(o -> {
            if (!inForeground) {
                return;
            }
            yidongManager.refresh();
            yidongManager.setPaused(false);
            fenshiPage.onForeground();
            dataReady = true;
        });
        // Runs right away, not after init, so the guide dot can appear before any data arrives.
        refreshGuide();
    }


    private void refreshGuide() {
        // A new dot is created only when both the card and guide 2 allow it. An existing dot is
        // restarted even if the guide is no longer needed.
        if (GuideManager.INSTANCE.canShowGuide("1") && GuideManager.INSTANCE.needShowGuide(2)) {
            if (guideView == null) {
                guideView = new GuidePointView(getContext());
                // The dot is a square of this dimension, centred in the anchor view.
                int h = getContext().getResources().getDimensionPixelOffset(2131165563);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(h, h);
                lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                guideView.setLayoutParams(lp);
                ViewGroup anchor = findViewById(2131304932);
                anchor.addView(guideView);
                guideView.setPointColor(ResourceUtil.getColor(getContext(), 2131099801));
            }
        }
        if (guideView != null) {
            guideView.startAnim();
        }
    }


    @Override
    public void initTheme() {
        if (fenshiPage != null) {
            fenshiPage.updateTheme();
        }
        if (guideView != null) {
            guideView.setPointColor(ResourceUtil.getColor(getContext(), 2131099801));
        }
    }

    public void setTimeStatus(int state) {
        // State 8 clears the manager's data and the chart's tags. Any state triggers a refresh
        // once data is ready.
        if (state == 8) {
            yidongManager.resetData(0);
            fenshiPage.clearTagView();
        }
        if (dataReady) {
            yidongManager.refresh();
        }
    }

    @Override
    public void onBackground() {
        super.onBackground();
        fenshiPage.onBackground();
        // Clearing both flags turns a pending init result into a no-op and stops setTimeStatus
        // from refreshing until the next onForeground.
        dataReady = false;
        inForeground = false;
        yidongManager.stopRefresh();
        yidongManager.pause();
        if (guideView != null) {
            guideView.stopAnim();
        }
    }

    @Override
    public void onRemove() {
        inForeground = false;
        yidongManager.destroy();
    }

    /**
     * Does nothing if the info fails validation. Otherwise it adds tab and top-mode entries to the
     * info's extra params, creating the map when absent. It then dispatches a page action for the
     * info's market and stores the info.
     */
    private void gotoStockPage(EQBasicStockInfo info) {
        if (HexinUtils.isStockInfoValidate(info)) {
            MiddlewareProxy.saveTitleLabelListStruct(null);
            ActionRequest action = StockActionRequest.create(2205, info.mMarket);
            EQGotoParam para = new EQGotoParam(1, info);
            para.setUsedForAll();
            //tabId
            HashMap<String, String> extra = info.getMoreParams();
            if (extra == null) {
                extra = new HashMap<>();
                info.setMoreParams(extra);
            }
            extra.put("tabid", String.valueOf(34));
            extra.put("tabtopmode", "1");
            extra.put("pagetop","1");

            action.setParam(para);
            MiddlewareProxy.executorAction(action);
            MiddlewareProxy.updateStockInfoToDb(info);
        }
    }

    @Override
    public void onCurveTagChange(String s, boolean b) {
        openDetailPage();
    }

    @Override
    public boolean isHidden() {
        return false;
    }


}
