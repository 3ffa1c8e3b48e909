/*
 * Renders one intraday funds card: a line chart plus up to three formatted values with colored dot
 * labels. setChartType must run first. It picks the A-share or HK data source, adjusts which
 * labels are visible, and registers this view as the source's listener. onShow applies theme
 * colors and starts the source, and onHide stops it. Data and trade-date callbacks are not applied
 * directly; they are posted to uiHandler as messages 0 and 1. updateData and
 * showNotHSGTTradeDateTips are the methods that update the views.
 */
package com.evtanix.android.component.hangqing.hangqingfunds;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.evtanix.android.component.yidong.dpbidyd.FundsLineChartView;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import unnamed.AShareFundsSource;
import unnamed.ChartConfig;
import unnamed.FundsDataSource;
import unnamed.FundsHandler;
import unnamed.HkFundsSource;
import unnamed.PermissionUtils;
import unnamed.ThemeUtils;

public class HangQingFundsItemView extends RelativeLayout implements FundsDataSource.Listener, HkFundsSource.TradeDateListener {
    public enum ChartType {
        CHART_A,
        CHART_HK
    }

    /**
     * Sized once in onFinishInflate and shared by every ShapeDrawable that styleLabel builds, so
     * all label dots have the same size.
     */
    private OvalShape dotShape;
    private Handler uiHandler;

    private ChartType chartType = ChartType.CHART_A;

    private TextView recentLabel;
    private TextView changeLabel;
    private TextView totalLabel;

    private TextView unitLabel;
    private TextView hintLabel;

    private TextView valueOneText;
    private TextView valueTwoText;
    private TextView valueThreeText;
    private TextView tipText;
    private FundsLineChartView lineChart;
    /**
     * Null until setChartType runs; onShow and onHide call it unguarded, so setChartType has to
     * come first.
     */
    private FundsDataSource chartDelegate;

    /**
     * Becomes true after the first trade-date callback, so later onShow calls no longer register
     * for trade-date updates.
     */
    private boolean tradeDateReady = false;

    public HangQingFundsItemView(Context context) {
        super(context);
    }

    public HangQingFundsItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HangQingFundsItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
        dotShape = new OvalShape();
        // The same dimension is used for width and height, so the oval is drawn as a circle.
        float radius = getResources().getDimension(2131166008);
        dotShape.resize(radius, radius);
        uiHandler = new FundsHandler(this);
    }

    public void setChartType(ChartType type) {
        chartType = type;
        if (chartType == ChartType.CHART_HK) {
            recentLabel.setVisibility(GONE);
            valueOneText.setVisibility(GONE);
            unitLabel.setText(2131823108);
            changeLabel.setText(2131822889);
            totalLabel.setText(2131825046);
            chartDelegate = new HkFundsSource(getContext());
            // tipText is looked up only on the HK path. For CHART_A it stays null, which is why
            // applyTextColors and showNotHSGTTradeDateTips check it.
            tipText = (TextView) findViewById(2131298633);
            if (hintLabel != null) {
                hintLabel.setVisibility(GONE);
            }
        } else {
            chartDelegate = new AShareFundsSource(getContext());
            if (chartType == ChartType.CHART_A && hintLabel != null) {
                // The hint is hidden when either level-2 permission check passes and is shown only
                // when both fail.
                if (PermissionUtils.instance.isLevel2Enabled() || HexinUtils.hasL2Permission()) {
                    hintLabel.setVisibility(View.GONE);
                } else {
                    hintLabel.setVisibility(View.VISIBLE);
                }
            }
        }
        chartDelegate.setListener(this);
    }

    private void applyTextColors() {
        // CHART_A colors three dot labels. HK leaves out the hidden recentLabel and moves the
        // first two dot colors onto changeLabel and totalLabel.
        if (chartType == ChartType.CHART_A) {
            styleLabel(recentLabel, 2131101695);
            styleLabel(changeLabel, 2131099800);
            styleLabel(totalLabel, 2131102318);
        } else {
            styleLabel(changeLabel, 2131101695);
            styleLabel(totalLabel, 2131099800);
        }
        valueOneText.setTextColor(ThemeUtils.getColor(getContext(), 2131100765));
        valueTwoText.setTextColor(ThemeUtils.getColor(getContext(), 2131100765));
        valueThreeText.setTextColor(ThemeUtils.getColor(getContext(), 2131100765));
        unitLabel.setTextColor(ThemeUtils.getColor(getContext(), 2131100753));
        if (hintLabel != null) {
            hintLabel.setTextColor(ThemeUtils.getColor(getContext(), 2131100776));
        }
        if (tipText != null) {
            tipText.setTextColor(ThemeUtils.getColor(getContext(), 2131100776));
        }
    }

    private void initViews() {
        recentLabel = (TextView) findViewById(2131298625);
        changeLabel = (TextView) findViewById(2131298628);
        totalLabel = (TextView) findViewById(2131298622);
        unitLabel = (TextView) findViewById(2131298629);
        hintLabel = (TextView) findViewById(2131298630);
        lineChart = (FundsLineChartView) findViewById(2131298631);
        valueOneText = (TextView) findViewById(2131298624);
        valueTwoText = (TextView) findViewById(2131298627);
        valueThreeText = (TextView) findViewById(2131298621);
        ChartConfig chartConfig = buildChartConfig();
        lineChart.configAxis(chartConfig);
        lineChart.updateView();
    }

    private ChartConfig buildChartConfig() {
        // Only the two end labels are set on the x axis, and the y-axis labels are turned off.
        ChartConfig chartConfig = new ChartConfig(241, 2, 5);
        List<String> labelList = new ArrayList<>();
        labelList.add("09:30");
        labelList.add("15:00");
        chartConfig.setXAxisLabels(labelList);
        chartConfig.setShowYAxisLabels(false);
        chartConfig.setLabelColor(ThemeUtils.getColor(getContext(), 2131100776));
        chartConfig.setLineColor(ThemeUtils.getColor(getContext(), 2131100796));
        // getDimensionPixelOffset truncates the dimension to whole pixels.
        chartConfig.setLabelTextSize(getResources().getDimensionPixelOffset(2131165873));
        chartConfig.setLabelMargin(getResources().getDimensionPixelOffset(2131165997));
        chartConfig.setLineWidth(1);
        return chartConfig;
    }

    private void styleLabel(TextView label, int colorRes) {
        Context context = getContext();
        ShapeDrawable drawable = new ShapeDrawable(dotShape);
        drawable.getPaint().setColor(ThemeUtils.getColor(context, colorRes));
        // Setting the intrinsic size from the oval makes setCompoundDrawablesWithIntrinsicBounds
        // draw the dot at that size instead of zero.
        drawable.setIntrinsicHeight((int) dotShape.getHeight());
        drawable.setIntrinsicWidth((int) dotShape.getWidth());
        label.setTextColor(ThemeUtils.getColor(context, 2131100765));
        label.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
    }

    public void onShow() {
        applyTextColors();
        // start is called on every onShow; a matching onHide should stop the source before the
        // next start.
        chartDelegate.start();
        if (chartDelegate instanceof HkFundsSource && !tradeDateReady) {
            ((HkFundsSource) chartDelegate).setTradeDateListener(this);
        }
    }

    public void onHide() {
        chartDelegate.stop();
    }

    @Override
    public void onDataUpdate(FundsDataSource.Data data) {
        // Data is wrapped as message 0 so the handler, not this callback, updates the views.
        uiHandler.obtainMessage(0, data).sendToTarget();
    }

    @Override
    public void onTradeDateUpdate(boolean isTradeDate) {
        tradeDateReady = true;
        // The boolean is autoboxed into the message object for message 1.
        uiHandler.obtainMessage(1, isTradeDate).sendToTarget();
    }

    public void showNotHSGTTradeDateTips(boolean show) {
        if (tipText != null) {
            tipText.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
        }
    }

    public void updateData(FundsDataSource.Data data) {
        // Null data is replaced by an empty list, so the chart is cleared rather than keeping old
        // lines.
        lineChart.addRightLines(data == null ? new ArrayList<>() : data.getItems());
        lineChart.updateView();
        // A-share fills three values from indices 0-2. HK has valueOneText hidden, so its indices
        // 0 and 1 go into the second and third fields.
        if (chartType == ChartType.CHART_A) {
            showValue(valueOneText, data, 0);
            showValue(valueTwoText, data, 1);
            showValue(valueThreeText, data, 2);
        } else {
            showValue(valueTwoText, data, 0);
            showValue(valueThreeText, data, 1);
        }
    }

    private void showValue(TextView textView, FundsDataSource.Data data, int idx) {
        // Null data or an empty item list shows "--". Otherwise the value is formatted to two
        // decimals in the default locale with the 亿 suffix, so 3.456 becomes "3.46亿".
        String value = (data == null || data.getItems().isEmpty()) ? "--" : String.format(Locale.getDefault(), "%.2f亿", data.getValues()[idx]);
        textView.setText(value);
    }
}
