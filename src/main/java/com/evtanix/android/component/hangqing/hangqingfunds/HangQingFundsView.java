/*
 * Displays fund-flow figures: a line chart, indication rows and two summary values, one for the HS
 * flow and one for the HK flow. The HS loader, the HK loader and an intraday (fenshi) loader
 * deliver results through callbacks. Each callback does no drawing itself; it posts a Message with
 * id 1 to 4 to a FundsHandler. The public update methods, documented as message handlers, store
 * the data and redraw. fundsType chooses which dataset drives the chart and the indication rows,
 * while the other summary is shown muted. onFinishInflate must run before any other method,
 * because it creates the loaders, views and chart config.
 */
package com.evtanix.android.component.hangqing.hangqingfunds;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import unnamed.ChartAxisConfig;
import unnamed.ChartLine;
import unnamed.DimensionHelper;
import unnamed.FenshiDataLoader;
import unnamed.FundsDataLoader;
import unnamed.FundsHandler;
import unnamed.HkFundsDataLoader;
import unnamed.HsFundsDataLoader;
import unnamed.IndexInfoManager;
import unnamed.QuotePermission;
import unnamed.ResourceUtil;
import unnamed.Statistics;

/**
 * 行情-资金流向图表
 */

public class HangQingFundsView extends RelativeLayout
        implements View.OnClickListener, FenshiDataLoader.OnFenshiDataListener, FundsDataLoader.OnDataUpdateListener,
        HkFundsDataLoader.OnTradeDateListener {
    private View headerDivider;
    private FundsLineChartView chartView;
    private View middleDivider;
    private ChartAxisConfig lineChartConfig;

    private IndicationItem hsIndication;
    private IndicationItem scIndication;
    private IndicationItem cybIndication;
    private IndicationItem indexIndication;
    private TextView hsValueView;
    private TextView hkValueView;
    private TextView hsChangeView;
    private TextView hkChangeView;

    /**
     * These hold colour resource ids, not resolved colours. updateTextStyles can then re-resolve
     * them under the current theme and mute the inactive side.
     */
    private int hsTextColor = R.color.hq_funds_default_text_color;
    private int hkTextColor = R.color.hq_funds_default_text_color;
    private FundsDataLoader.FundsData hsData;
    private FundsDataLoader.FundsData hkData;
    private FundsType fundsType = FundsType.HS;
    /**
     * Kept between calls so that updateHKData can show the empty-list tip again after a switch or
     * a theme change.
     */
    private boolean tradeDateUnavailable = false;
    /**
     * Holds at most one line. It is created on the first non-empty fenshi update and reused
     * afterwards; showEmptyFenshi does not clear it.
     */
    private List<ChartLine> fenshiLines = new ArrayList<>(1);
    private OvalShape dotShape;

    /**
     * A type requested through setIsShowDpFunds. It is applied only on the next onForeground and
     * then reset to INVALID.
     */
    private FundsType pendingFundsType = FundsType.INVALID;
    /**
     * The index that was selected when the index dialog last finished with a change.
     * getIndexChangeCBAS compares it with the fenshi loader's index to detect a switch.
     */
    private EQBasicStockInfo indexInfo;
    private FenshiDataLoader fenshiDataLoader;

    private IndexInfoManager indexInfoManager;
    private Handler handler;
    private Animation expandAnimation;
    private Animation collapseAnimation;
    private FundsDataLoader hsDataLoader;
    private FundsDataLoader hkDataLoader;

    public HangQingFundsView(Context context) {
        super(context);
    }

    public HangQingFundsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Both funds loaders report to this view, and FundsHandler receives the posted messages.
        // These must exist before bindViews and setupView, and before any lifecycle call.
        hsDataLoader = new HsFundsDataLoader(getContext());
        hkDataLoader = new HkFundsDataLoader(getContext());

        hsDataLoader.setOnDataUpdateListener(this);
        hkDataLoader.setOnDataUpdateListener(this);
        handler = new FundsHandler(this);
        indexInfoManager = new IndexInfoManager(this);
        indexInfo = indexInfoManager.getSelectedIndex();
        fenshiDataLoader = new FenshiDataLoader(this);
        bindViews();
        setupView();
    }

    private void setupView() {
        indexIndication.view.setOnClickListener(this);
        findViewById(R.id.hs_change_title).setOnClickListener(this);
        findViewById(R.id.hk_change_title).setOnClickListener(this);
        // One shared oval shape, dp_10 square, sizes the coloured dot that every IndicationItem
        // draws beside its name.
        dotShape = new OvalShape();
        float size = getResources().getDimension(R.dimen.dp_10);
        dotShape.resize(size, size);

        lineChartConfig = createChartConfig();
        chartView.configAxis(lineChartConfig);
        chartView.updateView();
        updateIndications();

        indexIndication.setIndication(IndicationType.INDEX);
    }

    private ChartAxisConfig createChartConfig() {
        ChartAxisConfig config = new ChartAxisConfig(241, 2, 5);
        // Only the two end times are labelled on the horizontal axis.
        List<String> hAxisLabels = new ArrayList<>();
        hAxisLabels.add("09:30");
        hAxisLabels.add("15:00");
        config.setXLabels(hAxisLabels);
        config.setShowGrid(false);
        config.setAxisColor(ResourceUtil.getColor(getContext(), R.color.hq_funds_line_axis_color));
        config.setLineColor(ResourceUtil.getColor(getContext(), R.color.hq_funds_default_line_color));
        config.setTopPadding(getResources().getDimensionPixelOffset(R.dimen.HX2_DP));
        config.setBottomPadding(getResources().getDimensionPixelOffset(R.dimen.HX2_DP));
        config.setDecimalCount(2);
        return config;
    }

    /**
     * HS mode shows three rows. HK mode reuses the first two rows for its two values and hides the
     * third by giving it a null type.
     */
    private void updateIndications() {
        if (fundsType == FundsType.HS) {
            hsIndication.setIndication(IndicationType.HS);
            scIndication.setIndication(IndicationType.SC);
            cybIndication.setIndication(IndicationType.CYB);
        } else {
            hsIndication.setIndication(IndicationType.HGT);
            scIndication.setIndication(IndicationType.SGT);
            cybIndication.setIndication(null);
        }
        // setIndication only records the colour id and the text, so refresh is what applies the
        // dot and text colours.
        hsIndication.refresh();
        scIndication.refresh();
        cybIndication.refresh();
    }

    private void bindViews() {
        headerDivider = findViewById(R.id.header_divider);
        headerDivider.getLayoutParams().height = DimensionHelper.INSTANCE.getDimensionOffset(R.dimen.dimen_0_5dp);
        middleDivider = findViewById(R.id.middle_divider);
        chartView = (FundsLineChartView) findViewById(R.id.chart);
        hsIndication = new IndicationItem(findViewById(R.id.hs_indication));
        scIndication = new IndicationItem(findViewById(R.id.sc_indication));
        cybIndication = new IndicationItem(findViewById(R.id.cyb_indication));
        indexIndication = new IndicationItem(findViewById(R.id.index_indication));
        hsValueView = (TextView) findViewById(R.id.hs_change_value);
        hkValueView = (TextView) findViewById(R.id.hk_change_value);
        hsChangeView = (TextView) findViewById(R.id.hs_change_amount);
        hkChangeView = (TextView) findViewById(R.id.hk_change_amount);
    }

    /**
     * 初始化主题
     */
    public void initTheme() {
        // Re-resolves every colour from the current theme. Because of this it can run after a
        // theme change without reloading any data.
        Context context = getContext();
        headerDivider.setBackgroundColor(ResourceUtil.getColor(context, R.color.hq_funds_divider_color));
        middleDivider.setBackgroundColor(ResourceUtil.getColor(context, R.color.hq_funds_default_line_color));
        setBackgroundColor(ResourceUtil.getColor(context, R.color.white_FFFBFBFB));
        indexIndication.refresh();
        hsIndication.refresh();
        scIndication.refresh();
        cybIndication.refresh();

        updateTextStyles();

        // The fenshi line keeps its colours from creation time, so they are re-applied here before
        // the chart gets the lines again.
        if (!fenshiLines.isEmpty()) {
            setLineColor(fenshiLines.get(0));
        }
        chartView.addLeftLines(fenshiLines);

        // Re-pushing the cached data of the active type makes setChangeValueWithStyle recolour the
        // summary and the indication values.
        if (fundsType == FundsType.HS) {
            updateHSData(hsData);
        } else {
            updateHKData(hkData);
        }

        lineChartConfig.setAxisColor(ResourceUtil.getColor(getContext(), R.color.hq_funds_line_axis_color));
        lineChartConfig.setLineColor(ResourceUtil.getColor(getContext(), R.color.hq_funds_default_line_color));
        chartView.updateView();
    }

    /**
     * The active side gets full colour, a 24sp bold value and a tip. The other side gets a 20sp
     * regular value and colours masked with 0x7fffffff, which clears the top alpha bit: 0xFF333333
     * becomes 0x7F333333, about half opacity.
     */
    private void updateTextStyles() {
        Context context = getContext();
        if (fundsType == FundsType.HS) {
            hsValueView.setTextColor(ResourceUtil.getColor(context, R.color.hq_funds_default_text_color));
            hsChangeView.setTextColor(ResourceUtil.getColor(context, hsTextColor));
            hsValueView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelOffset(R.dimen.HX5_DIMEN_24sp));
            hsValueView.setTypeface(Typeface.DEFAULT_BOLD);

            hkValueView.setTextColor(ResourceUtil.getColor(context, R.color.hq_funds_default_text_color) & 0x7fffffff);
            hkChangeView.setTextColor(ResourceUtil.getColor(context, hkTextColor) & 0x7fffffff);
            hkValueView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelOffset(R.dimen.HX5_DIMEN_20sp));
            hkValueView.setTypeface(Typeface.DEFAULT);
        } else {
            hkValueView.setTextColor(ResourceUtil.getColor(context, R.color.hq_funds_default_text_color));
            hkChangeView.setTextColor(ResourceUtil.getColor(context, hkTextColor));
            hkValueView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelOffset(R.dimen.HX5_DIMEN_24sp));
            hkValueView.setTypeface(Typeface.DEFAULT_BOLD);

            hsValueView.setTextColor(ResourceUtil.getColor(context, R.color.hq_funds_default_text_color) & 0x7fffffff);
            hsChangeView.setTextColor(ResourceUtil.getColor(context, hsTextColor) & 0x7fffffff);
            hsValueView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelOffset(R.dimen.HX5_DIMEN_20sp));
            hsValueView.setTypeface(Typeface.DEFAULT);
        }
    }

    /**
     * 回到前台
     */
    public void onForeground() {
        // initTheme runs first so the views are current before the loader's index is reset and the
        // trade-date listener is registered.
        initTheme();

        fenshiDataLoader.setStockInfo(indexInfoManager.getSelectedIndex());
        ((HkFundsDataLoader) hkDataLoader).setOnTradeDateListener((HkFundsDataLoader.OnTradeDateListener) this);

        // A pending type equal to the current one causes no switch, and the pending value is
        // cleared either way.
        if ((pendingFundsType != FundsType.INVALID) && (pendingFundsType != fundsType)) {
            if (pendingFundsType == FundsType.HS) {
                switchToHS();
            } else {
                switchToHK();
            }
        }
        pendingFundsType = FundsType.INVALID;
    }

    /**
     * 进入后台
     */
    public void onBackground() {
        // Passing true stops the HK loader as well, so all three loaders stop when the view goes
        // to the background.
        setDataPolling(true);
        indexInfoManager.dismissDialog();
    }

    /**
     * 切换Tab
     */
    public void onTabChanged() {
        // Stops and restarts the HS and fenshi loaders, while the HK loader is neither stopped nor
        // re-requested. requestRealData(false) skips the HK request.
        setDataPolling(false);
        requestRealData(false);
    }

    /**
     * 指数切换
     */
    public void onIndexChanged(EQBasicStockInfo infoChanged) {
        //关闭请求
        fenshiDataLoader.stop();
        //刷新分时线
        fenshiDataLoader.setStockInfo(infoChanged);
        // The old loader is stopped first so that a late reply for the previous index cannot
        // replace the new one.
        fenshiDataLoader.request(true);

        // Passing NaN clears the index line and shows "--" in place of a percent until the new
        // data arrives.
        showEmptyFenshi(Float.NaN);

        //刷新标题
        indexIndication.valueView.setVisibility(infoChanged == null ? INVISIBLE : VISIBLE);
        indexIndication.nameView.setText(infoChanged == null ? getResources().getString(R.string.hq_index_sh) : infoChanged.mStockName);
    }

    /**
     * Dialog消失
     */
    public void onDialogDismiss() {
        // The rotation is built once and reused; fill-after keeps the icon at 0° after the reverse
        // of the 0→180° turn started in onClick.
        if (collapseAnimation == null) {
            collapseAnimation = new RotateAnimation(180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            collapseAnimation.setDuration(500);
            collapseAnimation.setFillAfter(true);
        }
        indexIndication.iconView.startAnimation(collapseAnimation);
        // A statistics event is sent, and the baseline index is advanced, only when the dialog
        // ended with a different index.
        String cbas = getIndexChangeCBAS();
        if (!TextUtils.isEmpty(cbas)) {
            indexInfo = fenshiDataLoader.getStockInfo();
            Statistics.onEvent(getFundsCBAS() + ".diejia.done." + cbas, true);
        }
    }

    /**
     * @return 指数未变化时返回null
     */
    private String getIndexChangeCBAS() {
        // Two null indexes, or equal ones, count as unchanged. A switch from 1A0001 to 399006, for
        // example, returns "szzs.cybz".
        EQBasicStockInfo newInfo = fenshiDataLoader.getStockInfo();
        if (indexInfo == null && newInfo == null
                || indexInfo != null && indexInfo.equals(newInfo)) {
            return null;
        } else {
            return indexCode(indexInfo) + "." + indexCode(newInfo);
        }
    }

    /**
     * Any index outside the three known codes is reported as "none", the same as no index.
     */
    private String indexCode(EQBasicStockInfo info) {
        if (info == null) {
            return "none";
        } else if ("1A0001".equals(info.mStockCode)) {
            return "szzs";
        } else if ("399001".equals(info.mStockCode)) {
            return "szcz";
        } else if ("399006".equals(info.mStockCode)) {
            return "cybz";
        } else {
            return "none";
        }
    }

    private String getFundsCBAS() {
        return fundsType == FundsType.HS ? "dpzlzj" : "hsgtzj";
    }

    /**
     * The HK loader is requested only when clear is true, while HS and fenshi are always
     * requested.
     */
    public void requestRealData(boolean clear) {
        hsDataLoader.request();
        if (clear) {
            hkDataLoader.request();
        }
        fenshiDataLoader.request(false);
    }

    /**
     * 停止数据请求
     *
     * @param polling 是否同时停止沪深港通数据请求
     */
    private void setDataPolling(boolean polling) {
        // HS and fenshi always stop, and HK stops only when polling is true.
        hsDataLoader.stop();

        if (polling) {
            hkDataLoader.stop();
        }
        fenshiDataLoader.stop();
    }

    /**
     * 切换到大盘资金流向
     */
    private void switchToHS() {
        // The type is set first because each of the three calls that follow branches on fundsType.
        fundsType = FundsType.HS;
        updateTextStyles();
        updateIndications();
        updateHSData(hsData);
    }

    /**
     * 切换到沪深港通资金流向
     */
    private void switchToHK() {
        fundsType = FundsType.HK;
        updateTextStyles();
        updateIndications();
        updateHKData(hkData);
    }

    @Override
    public void onClick(View v) {
        // A tap on the title of the side already active does nothing. The two statistics events
        // are sent only on a real switch.
        switch (v.getId()) {
            case R.id.hs_change_title:
                if (fundsType == FundsType.HK) {
                    switchToHS();
                    Statistics.onEvent("dpzlzj", true);
                }
                break;
            case R.id.hk_change_title:
                if (fundsType == FundsType.HS) {
                    Statistics.onEvent("hsgtzj", true);
                    switchToHK();
                }
                break;
            case R.id.index_indication:
                if (expandAnimation == null) {
                    expandAnimation = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    expandAnimation.setDuration(500);
                    expandAnimation.setFillAfter(true);
                }
                Statistics.onEvent(getFundsCBAS() + ".diejia", true);
                indexIndication.iconView.startAnimation(expandAnimation);
                indexInfoManager.showIndexDialog();
                break;
        }
    }

    @Override
    public void onTradeDateUpdate(boolean available) {
        // The Boolean is boxed into the message so the trade-date flag reaches the handler as
        // message id 1.
        Message message = handler.obtainMessage(1, available);
        message.sendToTarget();
    }

    @Override
    public void onDataUpdate(@Nullable FundsDataLoader.FundsData data, @NonNull FundsType type) {
        // HS data uses id 2, and any other type, including INVALID, uses id 3.
        int msgId = (type == FundsType.HS) ? 2 : 3;
        Message message = handler.obtainMessage(msgId, data);
        message.sendToTarget();
    }

    /**
     * 沪深港通交易日错误提示
     */
    public void showNotHSGTTradeDateTips(Boolean available) {
        // The flag is stored even in HS mode, but the tip is drawn only when HK is active.
        tradeDateUnavailable = !available;
        if (fundsType == FundsType.HK) {
            chartView.setFundsTips(
                    tradeDateUnavailable ?
                            getResources().getString(R.string.list_empty_text) :
                            null
            );
            chartView.updateView();
        }
    }

    /**
     * 消息：更新大盘资金流向数据
     */
    public void updateHSData(@Nullable FundsDataLoader.FundsData data) {
        hsData = data;
        float[] values = null;
        // HS data counts only with exactly three values. The summary is values[0] + values[1]: for
        // example 12.5 and -3.2 give "+9.30亿".
        boolean hsAvailable = (data != null && (values = data.getValues()) != null && values.length == 3);

        float sum = hsAvailable ? values[0] + values[1] : Float.NaN;
        // The returned colour id is stored even when HK is active, so updateTextStyles can re-mute
        // it later.
        hsTextColor = setChangeValueWithStyle(hsChangeView, sum, fundsType != FundsType.HS);

        if (fundsType == FundsType.HS) {
            hsIndication.setValue(hsAvailable ? values[0] : Float.NaN);
            scIndication.setValue(hsAvailable ? values[1] : Float.NaN);
            cybIndication.setValue(hsAvailable ? values[2] : Float.NaN);

            // Missing data sends an empty list, which clears the right-hand line in place of
            // keeping stale points.
            List<Float> hkData = hsAvailable ? data.getLineData() : new ArrayList<Float>();
            chartView.addRightLines(hkData);
            chartView.setFundsType(FundsType.HS);
            // Without real-time or L2 permission, a snapshot tip is drawn over the chart.
            chartView.setFundsTips(
                    (QuotePermission.INSTANCE.hasRealTimePermission() || HexinUtils.hasL2Permission()) ?
                            null :
                            getResources().getString(R.string.hq_funds_snapshot_tips)
            );
            chartView.updateView();
        }
    }

    /**
     * 消息：沪深港通资金流向数据更新
     */
    public void updateHKData(@Nullable FundsDataLoader.FundsData data) {
        hkData = data;
        float[] values = null;
        // HK data counts only with exactly two values; other data, or no data, shows "--".
        boolean hkAvailable = (data != null && (values = data.getValues()) != null && values.length == 2);

        float sum = hkAvailable ? values[0] + values[1] : Float.NaN;
        hkTextColor = setChangeValueWithStyle(hkChangeView, sum, fundsType != FundsType.HK);

        if (fundsType == FundsType.HK) {
            hsIndication.setValue(hkAvailable ? values[0] : Float.NaN);
            scIndication.setValue(hkAvailable ? values[1] : Float.NaN);

            List<Float> hkData = hkAvailable ? data.getLineData() : new ArrayList<Float>();
            chartView.addRightLines(hkData);
            chartView.setFundsType(FundsType.HK);
            chartView.setFundsTips(
                    tradeDateUnavailable ?
                            getResources().getString(R.string.list_empty_text) :
                            null
            );
            chartView.updateView();
        }
    }

    private int setChangeValue(@NonNull TextView changeView, float value) {
        return setChangeValueWithStyle(changeView, value, false);
    }

    /**
     * @param value 数值
     * @param muted 是否需要变灰
     */
    private int setChangeValueWithStyle(@NonNull TextView changeView, float value, boolean muted) {
        return setChangeValueFormatted(changeView, value, "%.2f亿", muted);
    }

    /**
     * Builds a signed, coloured text and returns the colour resource id. Values within ±0.01 use
     * the default colour with no sign. For example, 3.456 gives "+3.46亿" in red, -2 gives "-2.00亿"
     * in blue, and NaN gives "--". The Locale argument uses the device's default locale.
     */
    private int setChangeValueFormatted(@NonNull TextView changeView, float value, String format, boolean muted) {
        StringBuffer sb = new StringBuffer();
        // Float.compare treats every NaN as equal, so this test matches any NaN, unlike value ==
        // Float.NaN.
        boolean empty = Float.compare(value, Float.NaN) == 0;
        int color = 0;
        if (empty || Math.abs(value) <= 0.01f) {
            color = R.color.hq_funds_default_text_color;
        } else if (value > 0) {
            sb.append('+');
            color = R.color.new_red;
        } else {
            color = R.color.new_blue;
        }
        sb.append(empty ? "--" : String.format(Locale.getDefault(), format, value));

        int resolvedColor = ResourceUtil.getColor(getContext(), color);
        // Muting uses the same 0x7fffffff alpha mask as updateTextStyles.
        changeView.setTextColor(muted ? resolvedColor & 0x7fffffff : resolvedColor);
        changeView.setText(sb);
        return color;
    }

    @Override
    public void onFenshiDataUpdate(@Nullable FenshiDataLoader.FenshiData dataIfNeeded) {
        Message message = handler.obtainMessage(4, dataIfNeeded);
        message.sendToTarget();
    }

    /**
     * 消息：分时资金数据更新
     */
    public void updateFenshiData(FenshiDataLoader.FenshiData dataIfNeeded) {
        // Null data, a null line or an empty line all fall through to the empty-chart branch,
        // which shows 0.00%.
        if (dataIfNeeded != null && dataIfNeeded.getLineData() != null && !dataIfNeeded.getLineData().isEmpty()) {
            List<Float> fenShiData = dataIfNeeded.getLineData();
            // Only the first update builds the ChartLine; later updates replace its points, so its
            // colours and settings persist.
            if (fenshiLines.isEmpty()) {
                ChartLine line = new ChartLine(
                        fenShiData,
                        true,
                        getContext().getResources().getDimensionPixelOffset(R.dimen.true_xpx),
                        ResourceUtil.getColor(getContext(), R.color.btn_bg_color),
                        true
                );
                line.setSmooth(false);
                setLineColor(line);
                fenshiLines.add(line);
            } else {
                fenshiLines.get(0).setData(fenShiData);
            }
            chartView.addLeftLines(fenshiLines);
            chartView.setLeftBaseValue(dataIfNeeded.getBaseValue());
            chartView.updateView();

            // Change of the last point relative to the base value. setPercent scales it by 100, so 0.0123
            // shows "+1.23%".
            float percent = (fenShiData.get(fenShiData.size() - 1) - dataIfNeeded.getBaseValue()) / dataIfNeeded.getBaseValue();
            indexIndication.setPercent(percent);
        } else {
            showEmptyFenshi(0f);
        }
    }

    /**
     * The fill starts at the divider colour and ends at the same RGB with alpha 0, since &
     * 0xffffff drops the alpha byte, so the area under the line fades to transparent.
     */
    private void setLineColor(@NonNull ChartLine line) {
        int axisColor = ResourceUtil.getColor(getContext(), R.color.hq_funds_default_line_color);
        line.setColor(ResourceUtil.getColor(getContext(), R.color.btn_bg_color));
        line.setFillStartColor(axisColor);
        line.setFillEndColor(axisColor & 0xffffff);
    }

    /**
     * Passing an empty list removes the fenshi line from the chart without clearing fenshiLines.
     */
    private void showEmptyFenshi(float percent) {
        chartView.addLeftLines(new ArrayList<ChartLine>());
        chartView.updateView();
        indexIndication.setPercent(percent);
    }

    enum IndicationType {
        HS, SC, CYB,
        INDEX,
        HGT, SGT
    }

    /**
     * Wraps one row of name, value and icon views. It keeps the colour ids so refresh can
     * re-resolve them after a theme change.
     */
    class IndicationItem {
        private View view;
        private TextView nameView;
        private TextView valueView;
        private ImageView iconView;
        private int colorRes;
        private int textColorRes = R.color.hq_funds_default_text_color;
        private IndicationType indicationType;

        private IndicationItem(@NonNull View itemView) {
            view = itemView;
            nameView = (TextView) view.findViewById(R.id.name);
            valueView = (TextView) view.findViewById(R.id.value);
            iconView = (ImageView) view.findViewById(R.id.forward_img);
        }

        /**
         * Does nothing for a row with no type. Each call builds a new dot drawable from the shared
         * dotShape.
         */
        private void refresh() {
            if (indicationType != null) {
                Context context = getContext();
                ShapeDrawable drawable = new ShapeDrawable(dotShape);
                drawable.getPaint().setColor(ResourceUtil.getColor(context, colorRes));
                drawable.setIntrinsicHeight((int) dotShape.getHeight());
                drawable.setIntrinsicWidth((int) dotShape.getWidth());
                nameView.setTextColor(ResourceUtil.getColor(context, R.color.black_header));
                nameView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                if (indicationType == IndicationType.INDEX) {
                    iconView.setImageResource(ResourceUtil.getDrawableRes(context, R.drawable.hq_funds_index_forward));
                }
                valueView.setTextColor(ResourceUtil.getColor(context, textColorRes));
            }
        }

        /**
         * A null type hides the row. Other types set the dot colour id and the name, and refresh
         * must follow to show the colours.
         */
        private void setIndication(IndicationType typeToSet) {
            indicationType = typeToSet;
            if (indicationType == null) {
                view.setVisibility(GONE);
            } else {
                view.setVisibility(VISIBLE);
                switch (indicationType) {
                    case HS:
                        colorRes = R.color.dp_dotColor;
                        nameView.setText(R.string.dp_flag);
                        break;
                    case SC:
                        colorRes = R.color.hs_dotColor;
                        nameView.setText(R.string.hs_flag);
                        break;
                    case INDEX:
                        colorRes = R.color.btn_bg_color;
                        // With no selected index, the row shows the default index name and hides
                        // the value.
                        EQBasicStockInfo info = indexInfoManager.getSelectedIndex();
                        nameView.setText(info == null ? getResources().getString(R.string.hq_index_sh) : info.mStockName);
                        valueView.setVisibility(info == null ? INVISIBLE : VISIBLE);
                        iconView.setVisibility(VISIBLE);
                        break;
                    case HGT:
                        colorRes = R.color.hs_dotColor;
                        nameView.setText(R.string.hgt_flag);
                        break;
                    case SGT:
                        colorRes = R.color.dp_dotColor;
                        nameView.setText(R.string.sgt_flag);
                        break;
                    case CYB:
                        colorRes = R.color.hq_cyb_dotColor;
                        nameView.setText(R.string.hq_cyb);
                        break;
                }
            }
        }

        /**
         * Stores the colour id returned by the formatter so refresh can apply it again.
         */
        private void setValue(float value) {
            textColorRes = setChangeValue(valueView, value);
        }

        /**
         * The fraction is scaled by 100 before formatting, so 0.0123 shows "+1.23%".
         */
        private void setPercent(float value) {
            textColorRes = setChangeValueFormatted(valueView, value * 100, "%.2f%%", false);
        }
    }

    public enum FundsType {HS, HK, INVALID}

    /**
     * Takes effect only at the next onForeground, which switches the view if the type differs.
     */
    public void setIsShowDpFunds(boolean isDpFunds) {
        pendingFundsType = isDpFunds ? FundsType.HS : FundsType.HK;
    }

}
