/*
 * Builds a vertical K-line chart page and connects it to the current stock. initView assembles a
 * layout tree under rootLayout: a K-line unit (price chart and volume area, a label row, and a
 * cursor layer carrying scales, floaters, crosshair hint and tip popup), one indicator unit, and
 * on large screens a second indicator unit. When the page comes to the foreground with a stock
 * set, it sets up the tip popup, starts loading K-line data or a trade-detail request, registers
 * two event-bus observers and shows or hides the finance icon; onBackground removes the observers
 * and the pending delayed task. Trade-detail requests are run by a delayed task that checks that
 * the page still shows the same stock and is not paused. initView must have run before
 * onForeground, because tipView and financeIcon are used there without a null check.
 */
package com.evtanix.android.component.curve.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.lifecycle.Observer;

import com.evtanix.android.component.fenshitab.danmaku.generated.anno.EventsDefineAsQuickSettingEvent;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.busannocore.BusAnno;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;

import unnamed.ColumnView;
import unnamed.CrossHairHint;
import unnamed.CursorCrossView;
import unnamed.CursorRefreshListener;
import unnamed.CursorView;
import unnamed.DeviceUtils;
import unnamed.ForegroundListener;
import unnamed.IconView;
import unnamed.IndicatorChart;
import unnamed.KlineConfig;
import unnamed.KlineDataListener;
import unnamed.KlineDataSet;
import unnamed.KlineSettings;
import unnamed.KlineUnit;
import unnamed.LabelView;
import unnamed.ListUtils;
import unnamed.Logger;
import unnamed.MarketUtils;
import unnamed.RequestTask;
import unnamed.ResourceUtil;
import unnamed.SettingsStore;
import unnamed.SpacerView;
import unnamed.Statistics;
import unnamed.StockPushUtils;
import unnamed.StockSupportManager;
import unnamed.StockTypeUtils;
import unnamed.TechCursorView;
import unnamed.TechUnit;
import unnamed.TipView;
import unnamed.TradeDetailParams;
import unnamed.TradeDetailRequester;
import unnamed.UiThreadHelper2;
import unnamed.ViewLayout;
import unnamed.VolumeLayout;

/*
 * 股票k线页
 */
public class KlinePage extends CurveSurfaceView implements ForegroundListener {

    /**
     * The price chart is kept in a field so refreshIndexOverlays can swap its data id set when the
     * market of the stock changes.
     */
    IndicatorChart mainChart;
    /**
     * One tip popup is shared by the cross cursor (setTipView) and onForeground, which turns its
     * diff display on or off for each stock.
     */
    TipView tipView;

    /**
     * None of the constructors builds child views; the whole tree is created in initView.
     */
    public KlinePage(Context context) {
        super(context);
    }

    public KlinePage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KlinePage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Wires every view to the unit it belongs to. The K-line unit gets weight rate[0], the first
     * indicator rate[1], and only on large screens a second indicator rate[2], so LARGE_WEIGHTS
     * needs at least three entries and WEIGHTS at least two.
     */
    @Override
    public void initView() {
        setBgColorRes(2131102244);
        klineSettings = KlineSettings.getInstance();

        // SIZES is read by position (indexes 0, 1, 2, 4, 5, 11, 23 and 52 up to 54), so it needs
        // at least 55 entries; the same entry is reused for unrelated sizes, e.g. mConfig[52] is
        // both the volume height and the left and bottom margin of several views.
        final int[] mConfig = KlineConfig.SIZES;
        final boolean isLarge = DeviceUtils.isLargeScreen(HexinApplication.getInstance());
        final int[] rate = isLarge ? KlineConfig.LARGE_WEIGHTS : KlineConfig.WEIGHTS;

        // --------- KLINE父单元---------
        KlineUnit mKlineUnit = new KlineUnit();
        mKlineUnit.setOrientation(1);
        mKlineUnit.setPageId(pageId);
        ViewLayout.ViewLayoutParams mKlineParam = new ViewLayout.ViewLayoutParams();
        mKlineParam.weight = rate[0];
        mKlineParam.width = -1;
        mKlineParam.height = -1;
        mKlineUnit.setLayoutParams(mKlineParam);

        // ---------K线 & 成交量分割---------
        ViewLayout chartViewLayout = new ViewLayout();
        chartViewLayout.setOrientation(1);
        ViewLayout.ViewLayoutParams chartViewParam = new ViewLayout.ViewLayoutParams();
        chartViewParam.width = -1;
        chartViewParam.height = -2;
        chartViewLayout.setLayoutParams(chartViewParam);

        // ---------K线---------
        mainChart = new IndicatorChart(getContext());
        ViewLayout.ViewLayoutParams mChartViewParam1 = new ViewLayout.ViewLayoutParams();
        mChartViewParam1.width = -1;
        mChartViewParam1.height = -2;
        mChartViewParam1.paddingLeft = getResources().getDimensionPixelOffset(2131165563);
        mChartViewParam1.paddingBottom = getResources().getDimensionPixelOffset(2131165563);
        mChartViewParam1.paddingTop = getResources().getDimensionPixelOffset(2131165541);
        mChartViewParam1.paddingRight = getResources().getDimensionPixelOffset(2131165541);
        mainChart.setLayoutParams(mChartViewParam1);
        // The chart reads its data through the K-line unit and starts with the base id set;
        // refreshIndexOverlays can replace it later.
        mainChart.setUnit(mKlineUnit);
        mainChart.setDataIds(baseIndexIds);

        mainChart.setTitleTextSize(getResources().getDimensionPixelSize(2131166357));
        mainChart.setTitlePadding(getResources().getDimensionPixelSize(2131165763));
        // The K-line unit handles actions for the chart and, below, for the indicator icon,
        // finance icon, column view, cross cursor and tip view.
        mainChart.setActionHandler(mKlineUnit);
        chartViewLayout.addChild(mainChart);

        // ---------成交量---------
        VolumeLayout mVolumeLayout = new VolumeLayout();
        ViewLayout.ViewLayoutParams mChartViewParam2 = new ViewLayout.ViewLayoutParams();
        mChartViewParam2.width = -1;
        // The volume area has a fixed height, while the price chart above it takes the remaining
        // height of chartViewLayout.
        mChartViewParam2.height = mConfig[52];
        mVolumeLayout.setLayoutParams(mChartViewParam2);
        chartViewLayout.addChild(mVolumeLayout);

        mKlineUnit.addChild(chartViewLayout);

        // Registering the chart both as the unit's indicator chart and as a data-change listener
        // lets the unit push new data straight into it.
        mKlineUnit.setIndicatorChart(mainChart);
        mKlineUnit.addDataChangeListener(mainChart);
        // --------- 顶部布局 ---------
        int fixedUnitSize = getContext().getResources().getDimensionPixelSize(2131165574);

        // --------- 指标名 ---------
        bottomBar = new LabelView();
        ViewLayout.ViewLayoutParams labelParam = new ViewLayout.ViewLayoutParams();
        labelParam.width = -1;
        labelParam.height = -2;
        labelParam.verticalCenter = true;
        labelParam.marginLeft = mConfig[52];
        labelParam.marginBottom = getResources().getDimensionPixelOffset(2131165984);
        labelParam.paddingTop = getResources().getDimensionPixelSize(2131165997);
        labelParam.paddingRight = mConfig[52];
        bottomBar.setLayoutParams(labelParam);
        bottomBar.setUnit(mKlineUnit);
        bottomBar.setTextGravity(0);
        bottomBar.setTypeface(HexinApplication.getInstance().getTypeface());
        bottomBar.setTextSize(mConfig[54]);
        mKlineUnit.setLabelView(bottomBar);

        indicatorLabel = new IconView();
        indicatorLabel.iconWidth = mConfig[0];
        indicatorLabel.iconHeight = mConfig[1];
        // Starts hidden; adjustBottomLayout reads this visibility to decide how much width to
        // reserve for it.
        indicatorLabel.setVisibility(View.GONE);
        indicatorLabel.setGravity(18);

        ViewLayout.ViewLayoutParams indicatorLabelParam = new ViewLayout.ViewLayoutParams();
        indicatorLabelParam.width = mConfig[0];
        indicatorLabelParam.height = mConfig[1];
        indicatorLabelParam.marginBottom = getResources().getDimensionPixelOffset(2131165984);
        indicatorLabelParam.fixedSize = true;
        indicatorLabelParam.verticalCenter = true;
        indicatorLabel.setLayoutParams(indicatorLabelParam);
        indicatorLabel.setUnit(mKlineUnit);
        indicatorLabel.setActionHandler(mKlineUnit);
        indicatorLabel.setTextSize((float) mConfig[2]);
        mKlineUnit.setIconView(indicatorLabel);

        // --------- 财务标识 ---------
        financeIcon = new IconView();
        financeIcon.setImageMode(true);
        financeIcon.iconWidth = fixedUnitSize;
        financeIcon.iconHeight = fixedUnitSize;
        financeIcon.setDrawable(ResourceUtil.getDrawable(getContext(), 2131233875));

        ViewLayout.ViewLayoutParams financeIconParam = new ViewLayout.ViewLayoutParams();
        financeIconParam.width = fixedUnitSize;
        financeIconParam.height = fixedUnitSize;
        financeIconParam.fixedSize = true;
        financeIconParam.marginBottom = getResources().getDimensionPixelOffset(2131165563);
        financeIconParam.marginTop = getResources().getDimensionPixelOffset(2131165762);
        financeIcon.setGravity(33);

        financeIcon.setActionHandler(mKlineUnit);
        financeIcon.setLayoutParams(financeIconParam);
        financeIcon.setUnit(mKlineUnit);

        // Row that holds the label, the indicator icon and the finance icon, added in that order,
        // as the K-line unit's second child below the chart.
        ViewLayout indicatorLayout = new ViewLayout();
        indicatorLayout.setOrientation(2);
        ViewLayout.ViewLayoutParams indicatorLayoutParam = new ViewLayout.ViewLayoutParams();
        indicatorLayoutParam.width = -1;
        indicatorLayoutParam.height = -2;
        indicatorLayout.setLayoutParams(indicatorLayoutParam);

        indicatorLayout.addChild(bottomBar);
        indicatorLayout.addChild(indicatorLabel);
        indicatorLayout.addChild(financeIcon);
        mKlineUnit.addChild(indicatorLayout);

        // --------- 光标游标游标 ---------
        ViewLayout cursorParent = new ViewLayout();
        cursorParent.setOrientation(1);

        ViewLayout.ViewLayoutParams mAllCursor = new ViewLayout.ViewLayoutParams();
        mAllCursor.height = -1;
        mAllCursor.width = -1;
        mAllCursor.marginRight = mConfig[5];
        cursorParent.setLayoutParams(mAllCursor);

        ColumnView mColumnView = new ColumnView(getContext());
        ViewLayout.ViewLayoutParams mColumnParam = new ViewLayout.ViewLayoutParams();
        mColumnParam.height = mConfig[11];
        mColumnParam.width = -1;
        mColumnParam.fillParent = true;
        mColumnParam.marginLeft = mConfig[52];
        mColumnParam.marginBottom = mConfig[52];
        mColumnParam.zOrder = 1;
        mColumnView.setLayoutParams(mColumnParam);
        mColumnView.setActionHandler(mKlineUnit);
        cursorParent.addChild(mColumnView);
        mKlineUnit.setColumnView(mColumnView);

        // Tip popup shown while the cursor is active; the default text comes from a string
        // resource until data is set.
        tipView = new TipView();
        ViewLayout.ViewLayoutParams tipViewParam = new ViewLayout.ViewLayoutParams();
        tipViewParam.height = -2;
        tipViewParam.width = -2;
        tipViewParam.marginTop = tipViewParam.marginRight = getResources().getDimensionPixelOffset(2131165651);
        tipView.setDefaultText(getResources().getString(2131823017));
        tipView.setLayoutParams(tipViewParam);
        tipView.setActionHandler(mKlineUnit);
        tipView.setTextSize(getResources().getDimensionPixelSize(2131166030));

        CrossHairHint crosshairHint = new CrossHairHint();//十字线
        ViewLayout.ViewLayoutParams hintParaeams = new ViewLayout.ViewLayoutParams();
        hintParaeams.height = -2;
        hintParaeams.width = -2;
        crosshairHint.setLayoutParams(hintParaeams);
        // The crosshair hint is offset by two pixels less than mConfig[4].
        crosshairHint.setOffset(mConfig[4] - 2);

        CursorView cursorHorizontalView = new CursorCrossView(CurveCursor.Mode.Cursor, 4, 1);
        ViewLayout.ViewLayoutParams mCursor1 = new ViewLayout.ViewLayoutParams();
        mCursor1.height = -1;
        mCursor1.width = -1;
        mCursor1.marginLeft = mConfig[52];
        mCursor1.marginBottom = mConfig[52];
        mCursor1.zOrder = 0;
        cursorHorizontalView.setLayoutParams(mCursor1);
        cursorHorizontalView.setStrokeWidth(mConfig[5]);
        cursorHorizontalView.setGravity(6);
        cursorHorizontalView.setActionHandler(mKlineUnit);
        cursorHorizontalView.setUnit(mKlineUnit);
        // The refresh listener wraps the same cursor it is set on, so refresh callbacks go back to
        // that cursor.
        cursorHorizontalView.setRefreshListener(new CursorRefreshListener(cursorHorizontalView));
        cursorHorizontalView.setCrossHairHint(crosshairHint);// 十字线
        cursorHorizontalView.setTipView(tipView);// 弹窗

        cursorParent.addChild(cursorHorizontalView);

        mKlineUnit.addChild(cursorParent);
        // The K-line unit keeps a reference to the cross cursor in addition to holding it in the
        // layout tree.
        mKlineUnit.setCursorView(cursorHorizontalView);

        // 左侧价格轴
        CurveScale priceScale = new CurveScale(5, CurveScale.ScaleOrientation.VERTICAL, true, false);
        ViewLayout.ScaleLayoutParams layoutParams = new ViewLayout.ScaleLayoutParams();
        priceScale.setLayoutParams(layoutParams);
        priceScale.setScaleAlign(CurveScale.ScaleAlign.LEFT);
        priceScale.setTextAlign(Paint.Align.LEFT);
        priceScale.setUnit(mKlineUnit);
        priceScale.setTextSize((float) mConfig[54]);
        priceScale.setTextColor(ResourceUtil.getColor(getContext(), 2131100787));
        priceScale.setTypeface(HexinApplication.getInstance().getTypeface());
        priceScale.setLineCount(5);
        cursorHorizontalView.addScale(priceScale);

        // 底部日期轴
        CurveScale dateScale = new CurveScale(2, CurveScale.ScaleOrientation.HORIZONTAL, true, false);
        ViewLayout.ViewLayoutParams dateParam = new ViewLayout.ViewLayoutParams();
        dateParam.paddingTop = mConfig[52];
        dateScale.setLayoutParams(dateParam);
        dateScale.setUnit(mKlineUnit);
        dateScale.setShowEdge(true);
        dateScale.setTypeface(HexinApplication.getInstance().getTypeface());
        dateScale.setTextSize((float) mConfig[54]);
        dateScale.setTextColor(ResourceUtil.getColor(getContext(), 2131100787));
        dateScale.setLineCount(2);
        cursorHorizontalView.addScale(dateScale);

        // The floater shows values with two decimals on the right side; its text size is the same
        // entry used for the cursor stroke width and the cursor layer's right margin.
        CurveFloater priceFloater = new CurveFloater(0);
        priceFloater.setUnit(mKlineUnit);
        priceFloater.setDecimals(2);
        priceFloater.setEnabled(true);
        priceFloater.setFloaterAlign(CurveFloater.FloaterAlign.RIGHT);
        priceFloater.setTextSize((float) mConfig[5]);
        cursorHorizontalView.addFloater(priceFloater);

        // ---------当前指标曲线视图---------
        TechUnit mMacdUnit = new TechUnit(pageId);
        mMacdUnit.setOrientation(1);
        mMacdUnit.setPageId(pageId);
        ViewLayout.ViewLayoutParams mMacdParam = new ViewLayout.ViewLayoutParams();
        mMacdParam.weight = rate[1];
        mMacdParam.width = -1;
        mMacdParam.height = -1;
        mMacdUnit.setLayoutParams(mMacdParam);

        // --------- 指标名 ---------
        LabelView indicatorMacdLabel = new LabelView();
        ViewLayout.ViewLayoutParams indicatorMacdLabelParam = new ViewLayout.ViewLayoutParams();
        indicatorMacdLabelParam.width = -1;
        indicatorMacdLabelParam.height = -2;
        indicatorMacdLabelParam.paddingLeft = mConfig[52];
        indicatorMacdLabelParam.paddingTop = getResources().getDimensionPixelSize(2131165997);
        indicatorMacdLabel.setLayoutParams(indicatorMacdLabelParam);
        indicatorMacdLabel.setUnit(mMacdUnit);
        indicatorMacdLabel.setTypeface(HexinApplication.getInstance().getTypeface());
        indicatorMacdLabel.setTextSize(mConfig[54]);
        indicatorMacdLabel.setTechLabel(true);
        mMacdUnit.addDataChangeListener(indicatorMacdLabel);

        // Hidden at start; attached to the cursor with setIconView rather than to the unit.
        IconView macdIconView = new IconView();
        macdIconView.setVisibility(View.GONE);
        macdIconView.setGravity(18);
        ViewLayout.ViewLayoutParams macdIconParam = new ViewLayout.ViewLayoutParams();
        macdIconParam.width = mConfig[0];
        macdIconParam.height = mConfig[1];
        macdIconView.setLayoutParams(macdIconParam);
        macdIconView.setUnit(mMacdUnit);
        macdIconView.setActionHandler(mMacdUnit);
        macdIconView.setTextSize((float) mConfig[2]);

        // The indicator cursor is the only child added to the indicator unit; its label, icon,
        // scale, floater and spacer are all attached to the cursor.
        CursorView macdCursor = new TechCursorView(CurveCursor.Mode.TechCursor, 2, 1);
        ViewLayout.ViewLayoutParams mCursor2 = new ViewLayout.ViewLayoutParams();
        mCursor2.height = -1;
        mCursor2.width = -1;
        mCursor2.marginTop = getResources().getDimensionPixelOffset(2131165984);
        mCursor2.marginLeft = mConfig[52];
        mCursor2.marginBottom = mConfig[52];
        macdCursor.setGravity(4);
        macdCursor.setLayoutParams(mCursor2);
        macdCursor.setUnit(mMacdUnit);
        macdCursor.setActionHandler(mMacdUnit);
        mMacdUnit.addChild(macdCursor);
        mMacdUnit.setCursorView(macdCursor);
        macdCursor.setLabelView(indicatorMacdLabel);
        macdCursor.setIconView(macdIconView);

        // 值轴
        CurveScale macdScale = new CurveScale(1, CurveScale.ScaleOrientation.VERTICAL, true, false);
        ViewLayout.ScaleLayoutParams macdScaleParam = new ViewLayout.ScaleLayoutParams(0);
        macdScaleParam.width = mConfig[0];
        macdScaleParam.height = -2;
        macdScale.setLayoutParams(macdScaleParam);
        macdScale.setScaleAlign(CurveScale.ScaleAlign.RIGHT);
        macdScale.setUnit(mMacdUnit);
        macdScale.setTextSize((float) mConfig[54]);
        macdScale.setTextColor(ResourceUtil.getColor(getContext(), 2131100774));
        macdScale.setTypeface(HexinApplication.getInstance().getTypeface());
        macdCursor.addScale(macdScale);

        CurveFloater macdFloater = new CurveFloater(0);
        macdFloater.setUnit(mMacdUnit);
        macdFloater.setDecimals(2);
        macdFloater.setEnabled(true);
        macdFloater.setFloaterAlign(CurveFloater.FloaterAlign.RIGHT);
        macdFloater.setTextSize((float) mConfig[5]);
        macdCursor.addFloater(macdFloater);

        macdCursor.setRefreshListener(new CursorRefreshListener(macdCursor));

        // The spacer gets default layout params and is linked to the indicator unit through the
        // cursor.
        SpacerView spacerView = new SpacerView();
        spacerView.setUnit(mMacdUnit);
        spacerView.setLayoutParams(new ViewLayout.ViewLayoutParams());

        macdCursor.setSpacerView(spacerView);

        // ---------顶层装载---------
        rootLayout.setOrientation(1);
        ViewLayout.ViewLayoutParams allViewParam = new ViewLayout.ViewLayoutParams();
        allViewParam.width = -1;
        allViewParam.height = -1;
        rootLayout.setLayoutParams(allViewParam);

        rootLayout.addChild(mKlineUnit);
        rootLayout.addChild(mMacdUnit);
        // Only large screens get a second indicator unit; it mirrors the first one, except that
        // its label and icon are also set on the unit and its value axis is marked secondary.
        if (isLarge) {
            // ---------指标2曲线视图---------
            TechUnit mMacdUnit2 = new TechUnit(pageId);
            mMacdUnit2.setOrientation(1);
            mMacdUnit2.setPageId(pageId);
            ViewLayout.ViewLayoutParams mMacdParam2 = new ViewLayout.ViewLayoutParams();
            mMacdParam2.weight = rate[2];
            mMacdParam2.width = -1;
            mMacdParam2.height = -1;
            mMacdUnit2.setLayoutParams(mMacdParam2);
            // --------- 指标名 ---------
            IconView indicatorMacdLabel2 = new IconView();
            indicatorMacdLabel2.setVisibility(View.GONE);
            indicatorMacdLabel2.setGravity(18);
            ViewLayout.ViewLayoutParams indicatorMacdLabelParam2 = new ViewLayout.ViewLayoutParams();
            indicatorMacdLabelParam2.width = mConfig[0];
            indicatorMacdLabelParam2.height = mConfig[1];
            indicatorMacdLabelParam2.marginBottom = 10;
            indicatorMacdLabelParam2.fixedSize = true;
            indicatorMacdLabel2.setLayoutParams(indicatorMacdLabelParam2);
            indicatorMacdLabel2.setUnit(mMacdUnit2);
            indicatorMacdLabel2.setActionHandler(mMacdUnit2);
            indicatorMacdLabel2.setTextSize((float) mConfig[2]);
            mMacdUnit2.setIconView(indicatorMacdLabel2);

            // --------- 指标名 ---------
            LabelView indicatorMacdLabel3 = new LabelView();
            ViewLayout.ViewLayoutParams indicatorMacdLabelParam3 = new ViewLayout.ViewLayoutParams();
            indicatorMacdLabelParam3.width = -1;
            indicatorMacdLabelParam3.height = -2;
            indicatorMacdLabelParam3.paddingLeft = mConfig[52];
            indicatorMacdLabelParam3.paddingTop = getResources().getDimensionPixelSize(2131165997);
            indicatorMacdLabelParam3.paddingRight = mConfig[23];
            indicatorMacdLabel3.setLayoutParams(indicatorMacdLabelParam3);
            indicatorMacdLabel3.setUnit(mMacdUnit2);
            indicatorMacdLabel3.setTypeface(HexinApplication.getInstance().getTypeface());
            indicatorMacdLabel3.setTextSize(mConfig[54]);
            mMacdUnit2.setLabelView(indicatorMacdLabel3);
            indicatorMacdLabel3.setTechLabel(true);
            mMacdUnit2.addDataChangeListener(indicatorMacdLabel3);

            CursorView cursor2 = new TechCursorView(CurveCursor.Mode.TechCursor, 2, 1);
            ViewLayout.ViewLayoutParams mCursor3 = new ViewLayout.ViewLayoutParams();
            mCursor3.height = -1;
            mCursor3.width = -1;
            mCursor3.marginTop = getResources().getDimensionPixelOffset(2131165997);
            mCursor3.marginRight = getResources().getDimensionPixelOffset(2131165997);
            mCursor3.marginLeft = mConfig[52];
            mCursor3.marginBottom = mConfig[52];
            cursor2.setGravity(4);
            cursor2.setLayoutParams(mCursor3);
            cursor2.setUnit(mMacdUnit2);
            cursor2.setActionHandler(mMacdUnit2);
            mMacdUnit2.addChild(cursor2);
            mMacdUnit2.setCursorView(cursor2);
            cursor2.setLabelView(indicatorMacdLabel3);
            cursor2.setIconView(indicatorMacdLabel2);

            // 值轴
            CurveScale macdScale2 = new CurveScale(1, CurveScale.ScaleOrientation.VERTICAL, true, false);
            ViewLayout.ScaleLayoutParams macdScaleParam2 = new ViewLayout.ScaleLayoutParams(0);
            macdScaleParam2.width = mConfig[0];
            macdScaleParam2.height = -2;
            macdScale2.setLayoutParams(macdScaleParam2);
            macdScale2.setScaleAlign(CurveScale.ScaleAlign.RIGHT);
            // Only this second value axis is marked secondary.
            macdScale2.setSecondary(true);
            macdScale2.setUnit(mMacdUnit2);
            macdScale2.setTextColor(ResourceUtil.getColor(getContext(), 2131100774));
            macdScale2.setTextSize((float) mConfig[54]);
            macdScale2.setTypeface(HexinApplication.getInstance().getTypeface());

            cursor2.addScale(macdScale2);

            CurveFloater macdFloater2 = new CurveFloater(0);
            macdFloater2.setUnit(mMacdUnit2);
            macdFloater2.setDecimals(2);
            macdFloater2.setEnabled(true);
            macdFloater2.setFloaterAlign(CurveFloater.FloaterAlign.RIGHT);
            macdFloater2.setTextSize((float) mConfig[5]);
            cursor2.addFloater(macdFloater2);

            cursor2.setRefreshListener(new CursorRefreshListener(cursor2));

            SpacerView spacerView2 = new SpacerView();
            spacerView2.setUnit(mMacdUnit2);
            spacerView2.setLayoutParams(new ViewLayout.ViewLayoutParams());

            cursor2.setSpacerView(spacerView2);

            rootLayout.addChild(mMacdUnit2);
        }
    }

    /**
     * The foreground flag is set to true before super.onForeground(); techSettingObserver sets it
     * to false before calling the same method, so the store reflects which path triggered the
     * refresh.
     */
    @Override
    public void onForeground() {
        SettingsStore.INSTANCE.setFromForeground(true);
        super.onForeground();
        // With no stock set, only the superclass work runs: no data load, no observers and no
        // change to the finance icon.
        if (stockInfo != null) {
            String mMarket = stockInfo.mMarket;
            // Diff display in the tip popup is on for every stock except those for which
            // hidesTipDiff returns true.
            if (StockTypeUtils.hidesTipDiff(stockInfo)) {
                tipView.setShowDiff(false);
            } else {
                tipView.setShowDiff(true);
            }
            // The statistics event is sent only when the market string equals "129".
            if (mMarket != null && String.valueOf(129).equals(mMarket)) {
                Statistics.onEvent("Kxian.shu.guzhiqihuoheyue");
            }
            // Observers are registered after the data load starts; registerEventBus checks its
            // flag, so repeated foreground calls do not add them twice.
            loadKlineData();
            registerEventBus();
            updateFinanceVisibility();
        }
    }

    /**
     * Starts K-line loading only for supported pages and only if no trade-detail request is still
     * running. For a supported stock it attaches klineDataListener and waits for K-line data to
     * arrive; for an unsupported stock it requests trade detail at once with all-null ranges.
     */
    private void loadKlineData() {
        if (!KlineConfig.isSupportedPage(pageId)) {
            return;
        }
        if (pendingRequest == null || !pendingRequest.isRunning()) {
            if (StockSupportManager.getInstance().isSupported(stockInfo)) {
                KlineUnit klineUnit = getKlineUnit();
                if (klineUnit != null) {
                    klineUnit.setKlineDataListener(klineDataListener);
                }
            } else {
                requestTradeDetail(null, null);
            }
        }
    }

    /**
     * False for null info, for a different stock or while the page is paused; the delayed refresh
     * task uses this to drop a request that no longer matches the page.
     */
    private boolean isCurrentStock(EQBasicStockInfo info) {
        return info != null && info.isSameStockInfo(stockInfo) && !isPaused;
    }

    /**
     * The finance icon is shown only when the stock needs it and the page is supported; the bottom
     * label width is then adjusted for either case.
     */
    private void updateFinanceVisibility() {
        if (MarketUtils.needsKlineIcon(stockInfo) && KlineConfig.isSupportedPage(pageId)) {
            financeIcon.setVisibility(View.VISIBLE);
            adjustBottomLayout(true);
        } else {
            financeIcon.setVisibility(View.GONE);
            adjustBottomLayout(false);
        }
    }

    /**
     * Does nothing if the label, its params or the indicator icon are missing. Otherwise it sets
     * the label width from the screen width, subtracting the left padding, the indicator icon
     * space if the icon is visible, and a right padding only when the finance icon is shown.
     */
    private void adjustBottomLayout(boolean show) {
        if (bottomBar == null || bottomBar.layoutParams == null || indicatorLabel == null) {
            return;
        }

        Resources res = getResources();
        int screenWidth = DeviceUtils.getScreenWidth(HexinApplication.getInstance());
        int lPad = res.getDimensionPixelOffset(2131165984);
        // The indicator space includes the same dimension used as lPad, added to the icon size.
        int indicatorPad = res.getDimensionPixelSize(2131165318) + res.getDimensionPixelOffset(2131165984);
        int rPad = res.getDimensionPixelOffset(2131165729);

        // Example with screenWidth 1080, lPad 12, indicatorPad 52, rPad 30: shown with icon
        // visible gives 986, shown without it 1038, hidden with icon visible 1016, hidden without
        // it the full 1080.
        if (show) {
            bottomBar.layoutParams.width = (indicatorLabel.getVisibility() == View.VISIBLE) ? screenWidth - lPad - indicatorPad - rPad
                                                                   : screenWidth - lPad - rPad;
        } else {
            bottomBar.layoutParams.width = (indicatorLabel.getVisibility() == View.VISIBLE) ? screenWidth - lPad - indicatorPad
                                                                   : screenWidth;
        }
    }

    /**
     * Lets the K-line unit react to going to the background, removes the last posted refresh task
     * so a pending trade-detail request does not run after leaving, and detaches the event-bus
     * observers.
     */
    @Override
    public void onBackground() {
        super.onBackground();
        KlineUnit klineUnit = getKlineUnit();
        if (klineUnit != null) {
            klineUnit.onPageBackground();
        }
        UiThreadHelper2.remove(refreshTask);
        unregisterEventBus();
    }

    private IconView financeIcon;
    private IconView indicatorLabel;
    private LabelView bottomBar;
    /**
     * Last trade-detail request handed back by TradeDetailRequester; loadKlineData skips new work
     * while it reports running.
     */
    private RequestTask pendingRequest;
    /**
     * Holds only the most recently posted delayed task; onBackground removes this one.
     */
    private Runnable refreshTask;
    /**
     * Keeps observer registration and removal paired so neither happens twice in a row.
     */
    private boolean eventBusRegistered = false;

    /**
     * Default id set for the price chart; the other two sets share its first six entries.
     */
    private static final int[] baseIndexIds = {11, 36944, 36908, 1, 8, 9, 7, 36909, 13, 19};

    private static final int[] overseasIndexIds = {11, 36944, 36908, 1, 8, 9, 66, 65, 13, 34355};

    private static final int[] commodityIndexIds = {11, 36944, 36908, 1, 8, 9, 7, 50};

    /**
     * Resets the chart to the base ids each time, then applies the overseas set for overseas,
     * overseas-index or foreign markets, and finally the commodity set for futures markets.
     * Because the futures check runs last, a market that matches both overseas and futures ends up
     * with the commodity set.
     */
    @Override
    protected void refreshIndexOverlays() {
        super.refreshIndexOverlays();

        IndicatorChart chart = mainChart;
        if (chart != null) {
            chart.setDataIds(baseIndexIds);
            if (stockInfo != null) {
                boolean isGeneral = MarketUtils.isOverseasMarket(stockInfo.mMarket)
                        || MarketUtils.isOverseasIndexMarket(stockInfo.mMarket);
                boolean needAdvanced = MarketUtils.isForeignMarket(stockInfo.mMarket);
                if (isGeneral || needAdvanced) {
                    chart.setDataIds(overseasIndexIds);
                }
                if (MarketUtils.isFuturesMarket(stockInfo.mMarket)) {
                    chart.setDataIds(commodityIndexIds);
                }
            }
        }
    }

    /**
     * Runs only for stocks that support this push; the request is sent with a null argument.
     */
    @Override
    public void refreshChiCang() {
        if (StockPushUtils.supportsChiCang(getStockInfo())) {
            Logger.info("FenshiBSPoints", "Kline vertical page refreshChiCang after receive push");
            ListUtils.requestChiCang(null);
        }
    }

    /**
     * On an overlap change, the flag is cleared and the vertical view is redrawn; the received
     * stock info is not used.
     */
    private Observer<EQBasicStockInfo> overlapObserver = info -> {
        Logger.info("curveview", "EventBus: KlinePage klineOverlapObserver receive");
        SettingsStore.INSTANCE.setFromForeground(false);
        refreshVerticalView();
    };

    /**
     * Calls the superclass onForeground directly, so this class's stock-specific steps (tip diff,
     * data load, observer registration, finance icon) are not repeated on a tech-setting change.
     */
    private Observer<Object> techSettingObserver = o -> {
        Logger.info("curveview", "EventBus: KlinePage klineTechSettingObserver receive");
        SettingsStore.INSTANCE.setFromForeground(false);
        super.onForeground();
    };

    /**
     * Handles K-line data once. If the stock is no longer supported it detaches itself and stops.
     * If the unit is missing or its period type is not 5 it returns but stays attached, so a later
     * callback can still act. Otherwise it detaches first, then passes the data set's price and
     * time ranges, or nulls if there is no data set, to requestTradeDetail.
     */
    private KlineDataListener klineDataListener = kd -> {
        if (!StockSupportManager.getInstance().isSupported(stockInfo)) {
            clearKlineListener();
            return;
        }

        KlineUnit ku = getKlineUnit();
        if (ku == null || ku.getPeriodType() != 5) {
            return;
        }

        clearKlineListener();

        KlineDataSet ds = kd.getDataSet();
        Long[] timeArray = null;
        Double[] values = null;

        if (ds != null) {
            values = ds.getPriceRange();
            timeArray = ds.getTimeRange();
        }

        requestTradeDetail(timeArray, values);
    };

    /**
     * Observers added with observeForever stay attached until removeObserver is called, which is
     * why unregisterEventBus runs in onBackground.
     */
    private void registerEventBus() {
        if (!eventBusRegistered) {
            Logger.info("curveview", "EventBus: KlinePage initEventBus");
            BusAnno.Companion.get().by(EventsDefineAsQuickSettingEvent.class).onKLineOverlapChange()
                    .observeForever(overlapObserver);
            BusAnno.Companion.get().by(EventsDefineAsQuickSettingEvent.class).onKlineTechSettingChange()
                    .observeForever(techSettingObserver);
            eventBusRegistered = true;
        }
    }

    /**
     * Removes the same observer instances that were added; the fields hold fixed lambdas, so the
     * references match.
     */
    private void unregisterEventBus() {
        if (eventBusRegistered) {
            Logger.info("curveview", "EventBus: KlinePage removeEventBus");
            BusAnno.Companion.get().by(EventsDefineAsQuickSettingEvent.class).onKLineOverlapChange()
                    .removeObserver(overlapObserver);
            BusAnno.Companion.get().by(EventsDefineAsQuickSettingEvent.class).onKlineTechSettingChange()
                    .removeObserver(techSettingObserver);
            eventBusRegistered = false;
        }
    }

    /**
     * If either range is null, all four parameters are null. Otherwise both arrays need at least
     * two entries and priceRange is passed reversed: priceRange {9.5, 12.0} with timeRange {t0,
     * t1} gives params (12.0, 9.5, t0, t1).
     */
    private void requestTradeDetail(Long[] timeRange, Double[] priceRange) {
        TradeDetailParams params;
        if (priceRange == null || timeRange == null) {
            params = new TradeDetailParams(null, null, null, null);
        } else {
            params = new TradeDetailParams(priceRange[1], priceRange[0],
                    timeRange[0], timeRange[1]);
        }

        // The callback stores the request and replaces refreshTask with a new task posted with a
        // 500 ms delay. When the task runs, it executes the request only if one is still stored
        // and the callback's stock info still matches the page and the page is not paused.
        TradeDetailRequester.INSTANCE.request((req, info) -> {
                    this.pendingRequest = req;
                    refreshTask = () -> {
                        if (pendingRequest != null && isCurrentStock(info)) {
                            pendingRequest.execute();
                        }
                    };
                    UiThreadHelper2.postDelayed(refreshTask, 500L);
                },
                getContext(), MiddlewareProxy.getCurrentPageId(),
                stockInfo, 2, params);
    }

    /**
     * Detaching the listener keeps later K-line updates from issuing more trade-detail requests;
     * the cast sets the declared type of the null argument passed to setKlineDataListener.
     */
    private void clearKlineListener() {
        KlineUnit klineUnit = getKlineUnit();
        if (klineUnit != null) {
            klineUnit.setKlineDataListener((KlineDataListener) null);
        }
    }
}
