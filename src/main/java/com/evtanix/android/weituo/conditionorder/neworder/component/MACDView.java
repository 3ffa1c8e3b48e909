/*
 * Builds the MACD condition-order panel: a buy/sell tab pair plus two tappable rows showing the
 * chosen cycle and the MACD shape, with arrows marking an open selector. onFinishInflate binds the
 * children and applies the theme, and onClick switches mode or asks the ConditionViewEventListener
 * to open a selector, sending a click statistic first. Each mode keeps its own cached cycle and
 * shape text, so switching tabs restores the last values for that mode. setDataFormMyOrder
 * rebuilds the view from a saved order's JSON, and getData packs the displayed texts into
 * MACDData.
 */
package com.evtanix.android.weituo.conditionorder.neworder.component;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.conditionorder.data.MACDData;
import com.evtanix.app.event.struct.EQBasicStockInfo;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApplyTextFormatter;
import unnamed.ConditionView;
import unnamed.ConditionViewEventListener;
import unnamed.Statistics;
import unnamed.DimensionHelper;

/**
 * 条件单(MACD)组件
 */
public class MACDView extends RelativeLayout implements View.OnClickListener,
        ConditionView {

    /**
     * True means buy mode. initViews sets it first, so refreshTheme and onClick always see buy
     * mode after inflation.
     */
    private boolean isBuy;

    private TextView buyTab;

    private TextView sellTab;

    private RelativeLayout cycleLayout;

    private TextView cycleText;

    private ImageView cycleArrow;

    private TextView shapeTitle;

    private RelativeLayout shapeLayout;

    private TextView stateText;

    private ImageView shapeArrow;

    /**
     * Must be set before any tab switch or row tap, because onClick and reportOperation call it
     * without a check.
     */
    private ConditionViewEventListener eventListener;

    // 记录初始化后的周期文字
    private String maiRuCycleText;
    private String maiChuCycleText;

    // 记录初始化后的状态文字
    private String stateMaiRuText;
    private String stateMaiChuText;

    public MACDView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MACDView(Context context) {
        super(context);
    }

    /**
     * initViews runs only here, so the child lookups need the view to be inflated from a layout
     * holding these ids; the constructors bind nothing.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
        refreshTheme();
    }

    private void initViews() {
        // 默认显示买入模式
        isBuy = true;

        buyTab = (TextView) findViewById(R.id.buyTab);
        sellTab = (TextView) findViewById(R.id.sellTab);

        cycleLayout = (RelativeLayout) findViewById(R.id.cycleLayout);
        cycleText = (TextView) findViewById(R.id.cycleText);
        cycleArrow = (ImageView) findViewById(R.id.cycleIV);

        shapeTitle = (TextView) findViewById(R.id.shapeTitle);
        shapeLayout = (RelativeLayout) findViewById(R.id.stateLayout);
        stateText = (TextView) findViewById(R.id.stateText);
        shapeArrow = (ImageView) findViewById(R.id.stateIV);

        buyTab.setOnClickListener(this);
        sellTab.setOnClickListener(this);
        cycleLayout.setOnClickListener(this);
        shapeLayout.setOnClickListener(this);
    }

    /**
     * Reapplied from onFinishInflate and setChildTheme. It resets both arrows to unselected and
     * redraws the active tab. The LayoutParams casts need each view's parent to supply
     * RelativeLayout.LayoutParams.
     */
    private void refreshTheme() {

        // 设置周期布局的背景和右边距
        cycleLayout.setBackgroundResource(ThemeManager.getDrawableRes(
                getContext(), R.drawable.bg_rectangle_corner));
        LayoutParams cycleLayoutLP = (LayoutParams) cycleLayout
                .getLayoutParams();
        cycleLayoutLP.rightMargin = DimensionHelper.instance.getDimensionPixelSize(R.dimen.dp_15);
        cycleLayout.setLayoutParams(cycleLayoutLP);

        // 周期文字
        cycleText.setTextColor(ThemeManager.getColor(getContext(),
                R.color.wt_action_bar_title));
        cycleText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                DimensionHelper.instance.getDimensionPixelSize(R.dimen.dp_14));
        // 设置周期文字的左边距
        LayoutParams cycleTextLP = (LayoutParams) cycleText
                .getLayoutParams();
        cycleTextLP.leftMargin = DimensionHelper.instance.getDimensionPixelSize(R.dimen.dp_15);
        cycleText.setLayoutParams(cycleTextLP);

        // 周期箭头
        LayoutParams cycleArrowLP = (LayoutParams) cycleArrow
                .getLayoutParams();
        cycleArrowLP.rightMargin = DimensionHelper.instance.getDimensionPixelSize(R.dimen.dp_15);
        cycleArrow.setLayoutParams(cycleArrowLP);
        // Type 1 selects the cycle arrow; type 3 below selects the shape arrow.
        changeArrowStatus(1, false);

        // 形态标题
        shapeTitle.setTextColor(ThemeManager.getColor(getContext(),
                R.color.wt_action_bar_title));
        shapeTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                DimensionHelper.instance.getDimensionPixelSize(R.dimen.dp_14));

        shapeLayout.setBackgroundResource(ThemeManager.getDrawableRes(
                getContext(), R.drawable.bg_rectangle_corner));

        LayoutParams shapeLayoutLP = (LayoutParams) shapeLayout
                .getLayoutParams();
        shapeLayoutLP.leftMargin = DimensionHelper.instance.getDimensionPixelSize(R.dimen.dp_15);
        shapeLayout.setLayoutParams(shapeLayoutLP);

        // 形态文字
        stateText.setTextColor(ThemeManager.getColor(getContext(),
                R.color.wt_action_bar_title));
        stateText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                DimensionHelper.instance.getDimensionPixelSize(R.dimen.dp_14));
        // 设置形态文字的左边距
        LayoutParams stateTextLP = (LayoutParams) stateText
                .getLayoutParams();
        stateTextLP.leftMargin = DimensionHelper.instance.getDimensionPixelSize(R.dimen.dp_15);
        stateText.setLayoutParams(stateTextLP);

        LayoutParams stateArrowLP = (LayoutParams) shapeArrow
                .getLayoutParams();
        stateArrowLP.rightMargin = DimensionHelper.instance.getDimensionPixelSize(R.dimen.dp_15);
        shapeArrow.setLayoutParams(stateArrowLP);
        changeArrowStatus(3, false);

        buyTab.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.current_italic_tab_saturn_buy));

        sellTab.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.current_italic_tab_saturn_sell));
        // Redrawing the current mode re-applies the tab colours from the current theme. It also
        // shows that mode's cached texts.
        if (isBuy) {
            showBuyState();
        } else {
            showSellState();
        }
    }

    /**
     * These ConditionView callbacks are empty, so calling them has no effect on this component.
     */
    @Override
    public void hideSoftKeyboard() {

    }

    @Override
    public void showView() {

    }

    @Override
    public void hideView() {

    }

    @Override
    public void remove() {

    }

    /**
     * 切换到买入模式, 文字为空时使用默认文字
     */
    private void showBuyState() {
        buyTab.setSelected(true);
        buyTab.setTextColor(ThemeManager.getColor(getContext(),
                R.color.wt_action_bar_title));
        buyTab.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        sellTab.setSelected(false);
        sellTab.setTextColor(ThemeManager.getColor(getContext(),
                R.color.current_italic_wt_tab_color));
        sellTab.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        if (TextUtils.isEmpty(maiRuCycleText)) {
            String[] lables = getResources().getStringArray(R.array.conditionorder_macd_cycle_mairu_array);
            maiRuCycleText = lables[ApplyTextFormatter.getDefaultIndex(1, lables.length)];
        }
        cycleText.setText(maiRuCycleText);

        if (TextUtils.isEmpty(stateMaiRuText)) {
            String[] lables = getResources().getStringArray(R.array.conditionorder_macd_state_mairu_array);
            stateMaiRuText = lables[ApplyTextFormatter
                    .getDefaultIndex(3, lables.length)];
        }
        stateText.setText(stateMaiRuText);
    }

    /**
     * 切换卖出模式
     */
    private void showSellState() {
        buyTab.setSelected(false);
        buyTab.setTextColor(ThemeManager.getColor(getContext(),
                R.color.current_italic_wt_tab_color));
        buyTab.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

        sellTab.setSelected(true);
        sellTab.setTextColor(ThemeManager.getColor(getContext(),
                R.color.wt_action_bar_title));
        sellTab.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        if (TextUtils.isEmpty(maiChuCycleText)) {
            String[] lables = getResources().getStringArray(R.array.conditionorder_macd_cycle_mairu_array);
            maiChuCycleText = lables[ApplyTextFormatter.getDefaultIndex(2, lables.length)];
        }
        cycleText.setText(maiChuCycleText);

        if (TextUtils.isEmpty(stateMaiChuText)) {
            String[] lables = getResources().getStringArray(R.array.conditionorder_macd_state_array);
            stateMaiChuText = lables[ApplyTextFormatter
                    .getDefaultIndex(4, lables.length)];
        }
        stateText.setText(stateMaiChuText);
    }

    /**
     * 改变箭头状态
     */
    public void changeArrowStatus(int type, boolean isSelect) {
        switch (type) {
            case 1:
            case 2:
                if (isSelect) {
                    cycleArrow.setImageResource(ThemeManager.getDrawableRes(
                            getContext(), R.drawable.ic_arrow_down_selected));
                } else {
                    cycleArrow.setImageResource(ThemeManager.getDrawableRes(
                            getContext(), R.drawable.ic_arrow_down));
                }
                break;
            case 3:
                if (isSelect) {
                    shapeArrow.setImageResource(ThemeManager.getDrawableRes(
                            getContext(), R.drawable.ic_arrow_down_selected));
                } else {
                    shapeArrow.setImageResource(ThemeManager.getDrawableRes(
                            getContext(), R.drawable.ic_arrow_down));
                }
                break;
            default:
                break;
        }

    }

    /**
     * 设置买入模式周期内容
     */
    public void setMaiRuCycleTVData(String maiRuCycleTVData) {
        this.maiRuCycleText = maiRuCycleTVData;
        cycleText.setText(maiRuCycleText);
    }

    /**
     * 设置卖出模式周期内容
     */
    public void setMaiChuCycleTVData(String maiChuCycleTVData) {
        this.maiChuCycleText = maiChuCycleTVData;
        cycleText.setText(maiChuCycleText);
    }

    /**
     * 设置买入模式MACD状态内容
     */
    public void setStateMaiRuData(String stateMaiRuData) {
        this.stateMaiRuText = stateMaiRuData;
        stateText.setText(stateMaiRuText);
    }

    /**
     * 设置卖出模式MACD状态内容
     */
    public void setStateMaiChuData(String stateMaiChuData) {
        this.stateMaiChuText = stateMaiChuData;
        stateText.setText(stateMaiChuText);
    }

    @Override
    public void setData(Object data) {

    }

    @Override
    public void setDataFormMyOrder(String contents) {
        String shape = "金叉";
        String jx = "日线";
        try {
            JSONObject jsonObject = new JSONObject(contents)
                    .optJSONArray("STRATEGY_FUNCS").getJSONObject(0);
            if (jsonObject.has("FUNC_GOLDEN_CORSS")) {
                // 金叉
                jsonObject = jsonObject.optJSONObject("FUNC_GOLDEN_CORSS");
                shape = "金叉";
                // performClick goes through onClick, so a real mode change also sends a statistic
                // and needs eventListener set. It then runs showBuyState, whose texts are
                // overwritten at the end of this method.
                buyTab.performClick();
            } else if (jsonObject.has("FUNC_GOLDEN_CROSS_TWICE")) {
                // 二次金叉
                jsonObject = jsonObject
                        .optJSONObject("FUNC_GOLDEN_CROSS_TWICE");
                shape = "二次金叉";
                buyTab.performClick();
            } else if (jsonObject.has("FUNC_BOTTOM_DIVERGENCE")) {
                // 底背离
                jsonObject = jsonObject.optJSONObject("FUNC_BOTTOM_DIVERGENCE");
                shape = "底背离";
                buyTab.performClick();
            } else if (jsonObject.has("FUNC_DEAD_CROSS")) {
                // 死叉
                jsonObject = jsonObject.optJSONObject("FUNC_DEAD_CROSS");
                shape = "死叉";
                sellTab.performClick();
            } else if (jsonObject.has("FUNC_DEAD_CROSS_TWICE")) {
                // 二次死叉
                jsonObject = jsonObject.optJSONObject("FUNC_DEAD_CROSS_TWICE");
                shape = "二次死叉";
                sellTab.performClick();
            } else if (jsonObject.has("FUNC_TOP_DIVERGENCE")) {
                // 顶背离
                jsonObject = jsonObject.optJSONObject("FUNC_TOP_DIVERGENCE");
                shape = "顶背离";
                sellTab.performClick();
            }
            // If no known function key matched, jsonObject is still the array entry itself, so the
            // cycle is read from there.
            String string = jsonObject.optString("FID_COND_MACD_CYCLE");
            // The code is a bar length in minutes. For example, "15" becomes 15分钟线, and "1440" (24
            // × 60) becomes 日线.
            switch (string) {
                case "1":
                    jx = "1分钟线";
                    break;
                case "5":
                    jx = "5分钟线";
                    break;
                case "15":
                    jx = "15分钟线";
                    break;
                case "30":
                    jx = "30分钟线";
                    break;
                case "60":
                    jx = "60分钟线";
                    break;
                case "1440":
                    jx = "日线";
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Writes straight to the labels without touching the per-mode caches, so a later tab
        // switch shows the cached or default texts instead.
        cycleText.setText(jx);
        stateText.setText(shape);
    }

    @Override
    public Object getData() {
        MACDData data = new MACDData();
        String jx = cycleText.getText().toString();
        String macd = stateText.getText().toString();

        if (TextUtils.isEmpty(jx) && TextUtils.isEmpty(macd)) {
            data = null;
        } else {
            data.setBuyOrSell(isBuy);
            data.setJunXian(jx);
            data.setMacd(macd);
        }
        return data;
    }

    @Override
    public void setConditionViewEventListener(
            ConditionViewEventListener eventListener) {
        this.eventListener = eventListener;
    }

    @Override
    public void setChildTheme() {
        refreshTheme();
    }

    /**
     * Each tab reacts only when it changes the mode, so tapping the active tab sends no statistic.
     * A row tap opens a selector typed by mode (1/2 for the cycle, 3/4 for the shape), passes the
     * current text, and marks that row's arrow selected.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buyTab:
                if (!isBuy) {
                    // Runs before isBuy flips, so reportOperation sees the old mode. Going from
                    // sell to buy therefore reports ".shpbuy".
                    reportOperation(0);
                    isBuy = true;
                    showBuyState();
                }
                break;
            case R.id.sellTab:
                if (isBuy) {
                    reportOperation(0);
                    isBuy = false;
                    showSellState();
                }
                break;
            case R.id.cycleLayout:
                reportOperation(1);
                if (isBuy) {
                    eventListener.showSelector(1,
                            cycleText.getText().toString());
                } else {
                    eventListener.showSelector(2,
                            cycleText.getText().toString());
                }

                changeArrowStatus(1, true);
                break;
            case R.id.stateLayout:
                reportOperation(2);

                if (isBuy) {
                    eventListener.showSelector(3,
                            stateText.getText().toString());
                } else {
                    eventListener.showSelector(4,
                            stateText.getText().toString());
                }
                changeArrowStatus(3, true);
                break;
            default:
                break;
        }
    }

    /**
     * Sends one click event named by appending a suffix to the current page id, with the
     * listener's stock info. Position 0 is a mode switch, 1 a cycle tap, and 2 a shape tap; other
     * values send nothing.
     */
    private void reportOperation(int position) {
        String pageId = Statistics.getPageId();
        EQBasicStockInfo eqBasicStockInfo =  eventListener.getStockInfo();
        switch (position) {
            case 0:
                // isBuy still holds the mode being left. For example, leaving buy (isBuy true)
                // sends pageId + ".shpsell".
                if (isBuy) {
                    Statistics.sendClickEvent(1,
                            pageId + ".shpsell", eqBasicStockInfo,
                            false);
                } else {
                    Statistics.sendClickEvent(1,
                            pageId + ".shpbuy", eqBasicStockInfo,
                            false);
                }
                break;
            case 1:
                Statistics.sendClickEvent(1,
                        pageId + ".chagperiod", eqBasicStockInfo,
                        false);
                break;
            case 2:
                Statistics.sendClickEvent(1,
                        pageId + ".chagshape", eqBasicStockInfo,
                        false);
                break;
            default:
                break;
        }
    }
}
