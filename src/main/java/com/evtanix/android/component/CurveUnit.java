/*
 * Lays out one chart unit as a RelativeLayout. Inflation passes each child (graph, grid, scales,
 * indicator texts, floaters, cursor mark, buoy, cover, time text) through addView, which keeps it
 * by class and id; onFinishInflate then attaches listeners. setEqModel pushes a CurveUnitModel's
 * parts into each child, and updateModel refreshes the graph model and, once the graph has a
 * window, refreshCursor redraws scales, grid rows, indicator values, cursor and stock time.
 * performCursor and moveCursor share cursorIndex, cursorY and scrollOffsetX, while scrolling,
 * zooming and period changes rebuild indicator scales for a new start–end window before
 * updateModel. In queue mode the unit switches among queueModels by tech type and keeps
 * techTypeList and the menu items in step with techFilterSet.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.view.CurveBuoy;
import com.evtanix.android.view.CurveColorText;
import com.evtanix.android.view.CurveCursorCtrl;
import com.evtanix.android.view.CurveFloater;
import com.evtanix.android.view.CurveGrid;
import com.evtanix.android.view.CurveScale;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import unnamed.AppCore;
import unnamed.AxisValues;
import unnamed.ColorTextItem;
import unnamed.ColorTextModel;
import unnamed.CurveData;
import unnamed.CurveMenuItem;
import unnamed.CurveUnitModel;
import unnamed.DataSeries;
import unnamed.EqModel;
import unnamed.IndicatorConfig;
import unnamed.IndicatorList;
import unnamed.Logger;
import unnamed.MenuConfig;
import unnamed.MenuGroupConfig;
import unnamed.MenuItemConfig;
import unnamed.NumberFormatter;
import unnamed.RecalAxisListener;
import unnamed.ScaleModel;
import unnamed.UnitActionListener;
import unnamed.ValueRange;
import unnamed.WidthChangeListener;

/**
 * 曲线单元视图：组合曲线、标尺、指标文本、光标及浮层等控件。
 */
public class CurveUnit extends RelativeLayout implements MenuItem.OnMenuItemClickListener, View.OnClickListener,
        RecalAxisListener, WidthChangeListener {

    /**
     * 是否滚动的标志变量
     */
    private boolean scrollable;

    /**
     * 曲线对象
     */
    private CurveGraph graph;

    /**
     * 背景网格
     */
    private CurveGrid grid;

    /**
     * 数值标尺
     */
    private CurveScale curveScale;

    /**
     * 百分比标尺
     */
    private CurveScale percentScale;

    /**
     * 时间标尺
     */
    private CurveScale timeScale;

    /**
     * 左上角指标
     */
    private CurveColorText targetColorText;

    /**
     * 右上角指标
     */
    private CurveColorText target2ColorText;

    /**
     * 底部光标浮层
     */
    private CurveFloater bottomFloater;

    /**
     * 左侧浮层
     */
    private CurveFloater leftFloater;

    /**
     * 
     * 光标游标小标记控件
     * 
     */
    private CurveCursorCtrl cursorCtrl;

    /**
     * 气泡表情控件
     */
    private CurveBuoy buoy;

    /**
     * 当前曲线分时个股显示股票时间
     */
    private TextView stockTimeText;

    /**
     * 数据模型
     */
    private CurveUnitModel curveModel;

    /**
     * Receives unit actions: code 1 from a type 11 menu click, 2 after a premium model is applied,
     * 3 from a cover click; nextQueueTech also reports the new tech type through onTechChanaged.
     */
    private UnitActionListener unitActionListener;

    /**
     * 日线周期按钮
     */
    TextView stockPeriodButton;

    /**
     * 日线副图按钮
     */
    TextView volButton;

    /**
     * 是否分时图
     */
    private boolean isFenshi;

    /**
     * 是否日线图
     */
    private boolean isKline;

    /**
     * 是否大盘
     */
    private boolean isDapan;

    /**
     * 是否显示光标
     */
    private boolean cursorShowing;

    /**
     * 上次保存的参数
     */
    private IndicatorList savedIndicatorParams;

    /**
     * 当前指标
     */
    private int currentTechType;

    /**
     * Set to AndroidCurveUnit in init and only read back through getDescription or replaced by
     * setDescription.
     */
    private String description;

    /**
     * CurveMenuItem entries behind the context menu, replaced by loadMenuItems from the menu
     * config of the current model id and pruned by filterMenuItems; null until the first
     * successful load.
     */
    private List menuItems;

    /**
     * Index into menuItems of the default item taken from the menu group, or -1 when loadMenuItems
     * found no group config.
     */
    private int defaultPeriodIndex;

    /**
     * Tech types to leave out: rebuildTechList drops them from techTypeList, and skipFilteredModel
     * and updateFilterVisibility call contains on it directly, so doTechFilter expects it to be
     * set.
     */
    private Set techFilterSet;

    /**
     * Header text for the context menu, taken from the menu group in loadMenuItems.
     */
    private String menuTitle;

    /**
     * 过滤标志
     */
    private boolean techFiltered;

    /**
     * Tech types of queueModels in queue order with filtered types removed; nextQueueTech cycles
     * through it and selectTech accepts only types it contains.
     */
    private List techTypeList;

    /**
     * Set directly by setQueue, or by setQueueUnitModelList from whether the given list is
     * non-empty; selectTech, nextQueueTech, setPeriod and changePeriod branch on it.
     */
    private boolean isQueue;

    /**
     * Raw list of CurveUnitModel objects the unit can switch between; every reader casts its
     * elements to CurveUnitModel.
     */
    private List queueModels;

    /**
     * Child with id curve_cover: checkPremium shows or hides it, a click on it sends action 3, and
     * updateStockTime redraws it.
     */
    private View coverView;

    /**
     * Data key recorded by updateStockTime; updateScaleModel compares it with the current data key
     * to decide whether the Fenshi time labels must be rebuilt.
     */
    private String modelKey;

    /** 光标所在y坐标（用于更新左侧浮层位置） */
    private int cursorY;

    /** 当前所在的光标下标，左滑右滑时用 */
    private int cursorIndex;

    /** 当前横向滚动的x坐标 */
    private int scrollOffsetX;

    /** 保存当前的曲线对象滚动层视图 */
    private CurveHorizontalScrollView scrollView;

    /**
     * Becomes true after onWidthChange first shifts the scroll view; from then on refreshCursor
     * makes the cursor x relative to the visible part by subtracting the scroll offset.
     */
    private boolean widthAdjusted;

    /**
     * Every constructor defers to init after the superclass constructor, so the defaults are the
     * same however the view is created.
     */
    public CurveUnit(Context context) {
        super(context);
        init(context, null);
    }

    public CurveUnit(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CurveUnit(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * Adds each loaded item to group 1 with this unit as its click listener and checks the one
     * matching the current state: type 4 items are compared with the tech type, type 11 items with
     * the period id. With no loaded items the menu is left untouched.
     */
    private void buildContextMenu(ContextMenu menu) {
        if (menuItems == null || menuItems.isEmpty()) {
            return;
        }
        menu.setHeaderTitle(menuTitle);
        Iterator itr = menuItems.iterator();
        while (itr.hasNext()) {
            CurveMenuItem ci = (CurveMenuItem) itr.next();
            MenuItem item = menu.add(1, ci.getId(), Menu.NONE, ci.getTitle());
            item.setOnMenuItemClickListener(this);
            switch (ci.getType()) {
                case 4:
                    if (curveModel.getTechType() == ci.getId()) {
                        item.setChecked(true);
                    }
                    break;
                case 11:
                    if (curveModel.getPeriodId() == ci.getId()) {
                        item.setChecked(true);
                    }
                    break;
            }
        }
        // Applied after every item is added so the exclusive single-check mode covers the whole of
        // group 1.
        menu.setGroupCheckable(1, true, true);
    }

    /**
     * 填充指标公式的所有值。
     * 
     * @return 显示内容是否有变化
     */
    private boolean fillLineValue(ColorTextItem valueText, ColorTextModel lineModel, IndicatorConfig indicator,
            int posIndex, StringBuffer tmp) {
        // Starts false and is set whenever the shown text or colour differs from before, so
        // callers can tell whether anything changed; tmp is cleared because callers reuse one
        // buffer across items.
        boolean ret = false;
        tmp.setLength(0);
        CurveData data = curveModel.getCurveData();
        // Decimal places come from the data when the indicator asks for them, otherwise from the
        // indicator itself.
        int dotCount = indicator.isUseDataDecimal() ? data.getDecimalCount() : indicator.getDecimalCount();
        int[] outValIds = indicator.getOutputIds();
        // The last output id of the indicator picks the series whose value is shown; when that
        // series is missing the item is blanked and the call counts as a change.
        DataSeries repSeries = data.getSeries(outValIds[outValIds.length - 1]);
        if (repSeries == null) {
            valueText.setText(null, null);
            ret = true;
        } else {
            double value = 0.0;
            // Single-value indicators read one object from the series and keep 0.0 if it is not a
            // Double; the others read the array at posIndex, and an index past the array end
            // returns false without touching the item.
            if (indicator.isSingleValue()) {
                Object numKlineValue = repSeries.getValue();
                if (numKlineValue instanceof Double) {
                    value = (Double) numKlineValue;
                }
            } else {
                double[] tmpData = repSeries.getValues();
                if (posIndex >= tmpData.length) {
                    return false;
                }
                value = tmpData[posIndex];
            }
            // An invalid value shows the indicator name with -- in place of a number and counts as
            // a change.
            if (CurveData.isInvalidValue(value)) {
                valueText.setText(indicator.getName(), "--");
                ret = true;
            } else {
                if (!indicator.isNameHidden()) {
                    String colorFormula = indicator.getName();
                    if (colorFormula != null) {
                        // Prefix stripping depends on the id of targetColorText, not on which view
                        // owns valueText: while that id is kline_target_tech, names starting MACD,
                        // KDJ, RSI, WR or VR lose the prefix, so KDJ.K shows as .K.
                        if (R.id.kline_target_tech == targetColorText.getId()) {
                            if (colorFormula.startsWith("MACD")) {
                                valueText.setName(colorFormula.substring(4));
                            } else if (colorFormula.startsWith("KDJ")) {
                                valueText.setName(colorFormula.substring(3));
                            } else if (colorFormula.startsWith("RSI")) {
                                valueText.setName(colorFormula.substring(3));
                            } else if (colorFormula.startsWith("WR")) {
                                valueText.setName(colorFormula.substring(2));
                            } else if (colorFormula.startsWith("VR")) {
                                valueText.setName(colorFormula.substring(2));
                            } else {
                                valueText.setName(colorFormula);
                            }

                        } else {
                            valueText.setName(colorFormula);
                        }
                    }
                } else {
                    valueText.setName(null);
                }
                String indValueText = null;
                // Series flagged for special formatting try CurveData.formatSpecialValue first;
                // the number is formatted here only when that returns null.
                if (repSeries.isSpecialFormat()) {
                    indValueText = CurveData.formatSpecialValue(value, tmp);
                }
                if (indValueText != null) {
                    tmp.append(indValueText);
                } else {
                    // 以指标中某条线上的某个值进行格式化
                    if (indicator.getDivisor() > 1) {
                        // A divisor above 1 scales the value before formatting, e.g. divisor 10000
                        // turns 25000 into 2.5.
                        value /= (double) indicator.getDivisor();
                    }
                    NumberFormatter.format(value, dotCount, true, tmp);
                    // The chain is exclusive: percent values get a % and, only with dynamic
                    // colour, a leading + when non-negative; otherwise show-sign adds + to
                    // non-negative values; otherwise time values are padded, so 930 with no
                    // decimals becomes 0930 and then 09:30.
                    if (indicator.isPercent()) {
                        if (value >= 0 && indicator.hasDynamicColor()) {
                            tmp.insert(0, '+');
                        }
                        tmp.append('%');
                    } else if (indicator.isShowSign() && value >= 0) {
                        tmp.insert(0, '+');
                    } else if (indicator.isTimeValue()) {// 分时值格式化
                        if (tmp.length() < 4) {
                            tmp.insert(0, '0');
                        }
                        if (tmp.length() == 4) {
                            tmp.insert(2, ':');
                        }
                    }
                }
                // The old text is read before it is overwritten so the comparison below can detect
                // a change.
                String oldValue = valueText.getValue();
                String newValue = tmp.toString();
                valueText.setValue(newValue);
                if (!newValue.equals(oldValue)) {
                    ret = true;
                }
                // Without a colour at posIndex the colour is kept and the result reflects the text alone.
                if (indicator.hasDynamicColor()) {// 有动态配色的指标
                    int oldColor = valueText.getValueColor();
                    int[] colors = repSeries.getColors();
                    if (colors != null && posIndex < colors.length) {
                        int newColor = colors[posIndex];

                        valueText.setValueColor(newColor);
                        ret |= (oldColor != newColor);
                    } else {
                        // The colour stays as it was.
                    }
                } else {
                    // Without dynamic colour, only indicators with more than one line recolour
                    // from the series, and the name takes the same colour unless the indicator
                    // fixes its name colour.
                    if (indicator.getLines().length > 1) {// 多线的情况下:
                        int oldColor = valueText.getValueColor();
                        int[] colors = repSeries.getColors();
                        if (colors != null && posIndex < colors.length) {
                            int newColor = colors[posIndex];

                            valueText.setValueColor(newColor);

                            if (!indicator.isFixedNameColor()) {
                                valueText.setNameColor(newColor);
                            }
                            ret |= (oldColor != newColor);
                        } else {
                            // The colour stays as it was.
                        }
                    }
                }
            }
        }
        return ret;
    }

    /**
     * 根据纵坐标填充悬浮层数值
     */
    private boolean fillFloaterValue(ColorTextItem valueText, CurveFloater floater, int y, IndicatorConfig indicator) {
        // Turns a y pixel on the left floater into a price and, with a duplicated scale, a
        // percent. Returns false only when the model or the data range is missing; otherwise it
        // always writes the text and returns true. The local min holds the range base, not the
        // range minimum.
        if (curveModel == null) {
            return false;
        }
        CurveData data = curveModel.getCurveData();
        ValueRange range = curveModel.getCurveData().getRange();
        if (range == null) {
            return false;
        }
        double max = range.getMax();
        range.getMin();
        double min = range.getBase();


        // pmax: 最高值百分比 = (最高值-基准值)/基准值*100%
        // pmin: 最低值百分比 = (最低值-基准值)/基准值*100%
        double pmax = 0;
        double pmin = 0;
        // With a duplicated scale the percent span mirrors around the base, e.g. max 110 and base
        // 100 give pmax 10 and pmin -10; without one both stay 0 and no percent line is written.
        if (curveScale.isDupScale()) {
            pmax = 100 * Math.abs(max - min) / min;
            pmin = -pmax;
        }

        // 指标小数格式
        int precious;
        if (indicator.isUseDataDecimal()) {
            precious = data.getDecimalCount();
        } else {
            precious = indicator.getDecimalCount();
        }

        // The usable height excludes the scale's bottom padding, and its integer half h2 is the
        // pixel row that stands for the base.
        int h = (curveScale.getHeight() - curveScale.getPaddingBottom());
        int graphHeight = h - 0;
        // 以0轴另一半位置
        int h2 = graphHeight / 2;
        StringBuffer floaterText = new StringBuffer();
        Resources resources = getResources();
        int colorRise = resources.getColor(R.color.curve_rise);// 红色
        int colorDown = resources.getColor(R.color.curve_down);// 绿色
        int ColorRef = resources.getColor(R.color.curve_reference);// 黄色
        StringBuffer bfSub = new StringBuffer();
        // Above h2 the value runs from max down to base, below h2 the same span continues under
        // base; e.g. max 110, base 100, h 200: y 50 gives 105, y 150 gives 95, y 100 gives exactly
        // the base.
        if (y < h2) {// 上半轴
            // 计算最大值->基准值 之间的差值
            double maxSub = (max - min);

            // 计算单位长度下的值
            float value = ((float) y) / (h - h2);
            // 计算真实从最大->当前Y点下的值
            double curValue = max - maxSub * value;
            double curPmax = pmax - value * pmax;
            // Kline mode uses the scale's single text colour for the value; otherwise the upper
            // half uses the rise colour, the lower half the down colour, and the midline the
            // reference colour.
            if (isKline) {
                valueText.setColors(Color.WHITE, curveScale.getSingleTextColor());
            } else {
                valueText.setColors(Color.WHITE, colorRise);
            }
            // 格式化上半轴绝对价格
            if (!isDapan) {
                NumberFormatter.format(curValue, precious, true, bfSub);
                floaterText.append(bfSub);
            } else {
                floaterText.append((int) curValue);
            }
            // 格式化上半轴百分比
            if (curveScale.isDupScale()) {
                // The percent part goes on a second line after a <br>, so the floater is told to
                // lay out two lines; setfloaterLocation receives 1 for the upper half and 2 for
                // the lower half, and the midline sets neither.
                floaterText.append("<br>").append('+');
                NumberFormatter.format(curPmax, precious, true, bfSub);
                floaterText.append(bfSub).append('%');
                floater.setTextLineNum(2);
            }
            // 设置显示位置
            floater.setfloaterLocation(1);
        } else if (y == h2) {// 中轴线
            valueText.setColors(Color.WHITE, ColorRef);
            if (!isDapan) {
                NumberFormatter.format(min, precious, true, bfSub);
                floaterText.append(bfSub);
            } else {
                floaterText.append((int) min);
            }
        } else {// 下半轴
            float value = (float) (y - h2) / (h - h2);
            // 计算真实从基准->当前Y点下的值
            double curValue = min - (max - min) * value;
            double curPmin = Math.abs(value * pmin);

            if (isKline) {
                valueText.setColors(Color.WHITE, curveScale.getSingleTextColor());
            } else {
                valueText.setColors(Color.WHITE, colorDown);
            }

            // In the lower half with a duplicated scale the percent line comes first and the price
            // second, the reverse of the upper-half order.
            if (curveScale.isDupScale()) {
                floaterText.append("-");
                NumberFormatter.format(curPmin, precious, true, bfSub);
                floaterText.append(bfSub).append('%');
                floater.setTextLineNum(2);
                if (!isDapan) {
                    floaterText.append("<br>");
                    NumberFormatter.format(curValue, precious, true, bfSub);
                    floaterText.append(bfSub);
                } else {
                    floaterText.append("<br>").append((int) curValue);
                }
            } else {
                if (!isDapan) {
                    NumberFormatter.format(curValue, precious, true, bfSub);
                    floaterText.append(bfSub);
                } else {
                    floaterText.append((int) curValue);
                }
            }
            floater.setfloaterLocation(2);
        }

        valueText.setValue(floaterText.toString());
        return true;
    }

    /**
     * 填充浮层值
     * 
     * @param floater 浮层
     * @param x 横坐标（左侧浮层为纵坐标）
     * @param posIndex 数据索引
     */
    private void fillFloater(CurveFloater floater, int x, int posIndex, boolean isKLine, int min) {
        // Fills every item of the floater's model and then shows and moves it. With isKLine true
        // (bottom floater) each item is filled by fillLineValue at posIndex and the floater
        // scrolls to x at cursorY; with it false (left floater) x carries the y pixel for
        // fillFloaterValue and startScrollY receives min, which performCursor sets to the scale
        // height.
        if (floater == null) {
            return;
        }
        Logger.debug("rowan", "stuffFloater++++++++++++++++++++++");

        ColorTextModel lineModel = floater.getEqModel();
        if (lineModel == null) {
            return;
        }
        int count = lineModel.getCount();
        if (count <= 0) {
            return;
        }
        StringBuffer tmp = new StringBuffer();
        boolean isChanged = false;
        // Items lacking an indicator or a text view are skipped; the per-item results are OR-ed so
        // the model is marked changed when any item changed.
        for (int j = 0; j < count; j++) {
            IndicatorConfig lm = lineModel.getIndicator(j);
            ColorTextItem tv = lineModel.getItem(j);
            if (lm == null) {
                continue;
            }
            if (tv == null) {
                continue;
            }
            lm.getOutputIds();
            if (!isKLine) {
                isChanged |= fillFloaterValue(tv, floater, x, lm);
            } else {
                isChanged |= fillLineValue(tv, lineModel, lm, posIndex, tmp);
            }
        }
        lineModel.setChanged(isChanged);
        // The floater is made visible before the model update so the first cursor touch reveals
        // it.
        if (floater.getVisibility() != View.VISIBLE) {
            floater.setVisibility(View.VISIBLE);
        }
        floater.updateModel(lineModel);
        if (isKLine) {
            floater.startScroll(x, cursorY);
        } else {
            floater.startScrollY(cursorY, x, min);
        }
    }

    /**
     * 获取位置，在本坐标系的索引。
     * 
     * @param pos 位置
     * @param axisPos 坐标系
     * @return 索引，找不到时返回-1
     */
    private int indexOfPosition(int pos, int[] axisPos) {
        // Returns the cell whose span [axisPos[i], axisPos[i+1]) holds pos, so positions {0,10,20}
        // map pos 15 to 1 and pos 20 to 2. Past the last position it returns the last index in
        // Fenshi mode and -1 otherwise; before the first position or with no positions it returns
        // -1.
        if (axisPos == null || axisPos.length == 0) {
            return -1;
        } else if (pos == axisPos[axisPos.length - 1]) {
            return axisPos.length - 1;
        } else if (pos > axisPos[axisPos.length - 1]) {
            if (isFenshi) {// 分时特殊处理
                return axisPos.length - 1;
            } else {
                return -1;
            }
        } else {
            int st, ed;
            for (int i = 0; i < axisPos.length - 1; ++i) {
                st = axisPos[i];
                ed = axisPos[i + 1];
                if (st == pos) {
                    return i;
                } else if (st < pos && pos < ed) {
                    return i;
                }
            }
            return -1;
        }
    }

    /**
     * Shared by every constructor; a cursorIndex of -1 means the cursor rests on the last point,
     * which refreshCursor and moveCursor both rely on.
     */
    private final void init(Context context, AttributeSet attrs) {
        description = "AndroidCurveUnit";
        cursorIndex = -1;
    }

    /**
     * 初始化时间标尺信息
     */
    private void initTimeScale(ScaleModel eqModel) {
        // Rebuilds the time labels from scratch: the model is cleared and coloured grey, then
        // Fenshi mode reads an int array of minute values from data extra 32770 and adds labels
        // from the highest entry down, while Kline mode stores the first and last visible values
        // of series 1. A null model is ignored.
        if (eqModel == null) {
            return;
        }
        eqModel.clear();
        eqModel.setScaleCount(timeScale.getShowSacleCount());
        int colorGrey = getResources().getColor(R.color.curve_scale_time);
        eqModel.setColors(colorGrey, colorGrey, colorGrey);

        CurveData data = curveModel.getCurveData();
        if (isFenshi) {// 分时
            Object axisObj = data.getExtra(32770);
            if (axisObj instanceof int[]) {
                int[] timeAxis = (int[]) axisObj;

                // 字符缓存
                StringBuffer tmp = new StringBuffer(5);
                // Only arrays of 2, 4 or 6 entries produce labels; any other length, or a missing
                // array, leaves the cleared model empty.
                switch (timeAxis.length) {
                    // Two entries force the time scale to show exactly two labels: entry 1 first,
                    // then entry 0.
                    case 2:
                        timeScale.setShowSacleCount(2);
                        timeScale.setTotalSacleCount(2);
                        eqModel.setScaleCount(2);

                        String closeTime = formatTime(timeAxis[1], tmp);
                        eqModel.addLabel(closeTime, colorGrey);

                        String joinTime = formatTime(timeAxis[0], tmp);
                        eqModel.addLabel(joinTime, colorGrey);
                        break;
                    case 4:
                        String mmTime = formatTime(timeAxis[3], tmp);
                        eqModel.addLabel(mmTime, colorGrey);
                        // With more than 3 shown labels each half gets middleCount-1 interpolated
                        // labels; e.g. 7 shown gives (7-3)/2+1 = 3, and entries 900 and 780 give
                        // right labels 900-40 = 14:20 and 900-80 = 13:40, for 7 labels in total.
                        if (timeScale.getShowSacleCount() > 3) {// 中间有刻度
                            int middleCount = (timeScale.getShowSacleCount() - 3) / 2 + 1;// 除首尾以外的刻度数目
                            int rightSpan = timeAxis[3] - timeAxis[2];
                            // 右刻度
                            for (int i = 1; i < middleCount; i++) {

                                String newtime = formatTime(timeAxis[3] - rightSpan * i / middleCount, tmp);
                                eqModel.addLabel(newtime, colorGrey);
                            }
                            String timeZeroTime = formatTime(timeAxis[1], tmp);
                            eqModel.addLabel(timeZeroTime, colorGrey);
                            // 左刻度
                            int leftSpan = timeAxis[1] - timeAxis[0];
                            for (int i = 1; i < middleCount; i++) {

                                String newtimeLeft = formatTime(timeAxis[1] - leftSpan * i / middleCount, tmp);
                                eqModel.addLabel(newtimeLeft, colorGrey);
                            }
                        } else {
                            String timeHalfTime = formatTime(timeAxis[1], tmp);
                            eqModel.addLabel(timeHalfTime, colorGrey);
                        }
                        String hhTime = formatTime(timeAxis[0], tmp);
                        eqModel.addLabel(hhTime, colorGrey);
                        break;
                    // Six entries follow the same pattern using entries 5 and 4 for the right half
                    // and 3 and 2 for the left, with entry 3 as the middle label and entry 0 last;
                    // entries 1, 2 and 4 get no label of their own.
                    case 6:
                        String mmTime6 = formatTime(timeAxis[5], tmp);
                        eqModel.addLabel(mmTime6, colorGrey);
                        if (timeScale.getShowSacleCount() > 3) {// 中间有刻度
                            int middleCount = (timeScale.getShowSacleCount() - 3) / 2 + 1;// 除首尾以外的刻度数目
                            int rightSpan = timeAxis[5] - timeAxis[4];
                            // 右刻度
                            for (int i = 1; i < middleCount; i++) {

                                String newtime = formatTime(timeAxis[5] - rightSpan * i / middleCount, tmp);
                                eqModel.addLabel(newtime, colorGrey);
                            }
                            String timeZeroTime = formatTime(timeAxis[3], tmp);
                            eqModel.addLabel(timeZeroTime, colorGrey);
                            // 左刻度
                            int leftSpan = timeAxis[3] - timeAxis[2];
                            for (int i = 1; i < middleCount; i++) {

                                String newtimeLeft = formatTime(timeAxis[3] - leftSpan * i / middleCount, tmp);
                                eqModel.addLabel(newtimeLeft, colorGrey);
                            }
                        } else {
                            String timeHalfTime = formatTime(timeAxis[3], tmp);
                            eqModel.addLabel(timeHalfTime, colorGrey);
                        }
                        String hhTime6 = formatTime(timeAxis[0], tmp);
                        eqModel.addLabel(hhTime6, colorGrey);
                        break;
                    default:
                        break;
                }
            }
        } else if (isKline) {// 日线
            // Kline labels carry no decimals; the graph window selects the first and last visible
            // axis values, e.g. start 40 and end 100 read entries 99 and 40, and an end past the
            // series length returns without setting values.
            eqModel.setDecimalCount(0);

            DataSeries axisSerie = data.getSeries(1);
            double axisData[] = null;
            if (axisSerie != null) {
                axisData = axisSerie.getValues();
            }
            if (axisData == null) {
                return;
            }
            int start = graph.getEqModel().getStart();
            int end = graph.getEqModel().getEnd();

            if (end > axisData.length) {
                return;
            }
            double endDt = axisData[end - 1];
            double startDate = axisData[start];
            eqModel.setValues(endDt, startDate, startDate);
        }
    }

    /**
     * Pixel x of a visible cell at the current zoom level, or -1 when there is no data or the
     * index lies past the positions; callers treat -1 as no position.
     */
    private int getAxisX(int index) {
        CurveData eData = curveModel.getCurveData();
        if (eData == null) {
            return -1;
        }
        int[] axisPos = eData.getAxisPositions(curveModel.getZoomLevel());
        if (axisPos != null && index < axisPos.length) {
            return axisPos[index];
        } else {
            return -1;
        }
    }

    /**
     * 重置光标。
     * 
     */
    private void refreshCursor() {
        // Runs after every model update and axis recalculation; scales, grid rows and labels are
        // refreshed before the cursor so the values shown match the current window.
        if (curveModel.getCurveData() != null) {
            updateScaleModel();
            updateScaleLayout();
            updateGridRow();
            
            int index, x;
            int pos = cursorIndex;
            // A visible cursor on a known cell keeps that cell and adds the window start in Kline
            // mode to get the data index; otherwise both point at the last visible point, e.g.
            // start 40 and end 100 give index 99 and cell 59.
            if (cursorShowing && pos >= 0) {
                if (isKline) {
                    index = graph.getEqModel().getStart() + pos;
                } else {
                    index = pos;
                }
            } else {
                index = graph.getEqModel().getEnd() - 1;
                pos = index - graph.getEqModel().getStart();
            }
            fillTargetValues(index);
            fillTarget2Values(index);
            x = getAxisX(pos);
            // Once the scroll view has been width-adjusted, cell positions are shifted by the
            // current scroll offset so x is relative to what is on screen.
            if (widthAdjusted && scrollView != null) {
                x -= scrollView.getScrollX();
            }
            Logger.debug("rowan", "isCursorShowing == " + cursorShowing);
            // Indicator texts and stock time are refreshed either way, but the cursor mark and
            // bottom floater only while the cursor is showing.
            if (cursorShowing) {
                updateCursorPoint(x, cursorY);
                fillFloater(bottomFloater, x, index, true, 0);
            }
            updateStockTime(index);
            drawGraphCache();
        }
    }

    /**
     * 绘制图形的背景缓存
     */
    private void drawGraphCache() {
        graph.drawCache();
    }

    /**
     * 重置图形
     */
    protected void reset() {
        // Returns every child to an empty state for the current model and does nothing before a
        // model is set. Indicator texts get the model's default text models and mark the cursor at
        // the last point, percent labels are blanked, and floaters and cursor mark are hidden with
        // default models.
        if (curveModel == null) {
            return;
        }
        curveModel.clear();

        cursorShowing = false;
        // 重置图形
        if (graph != null) {
            graph.clear();
            graph.invalidate();
        }

        // 重置指标文本
        if (targetColorText != null) {
            targetColorText.setEqModel(CurveUnitModel.defaultTargetModel(curveModel));
            targetColorText.setCurCursorAtLast(true);
        }
        if (target2ColorText != null) {
            target2ColorText.setEqModel(CurveUnitModel.defaultTarget2Model(curveModel));
            target2ColorText.setCurCursorAtLast(true);
        }

        // 重置标尺
        if (curveScale != null) {
            curveScale.invalidate();

            if (percentScale != null) {
                ScaleModel eqModel = percentScale.getEqModel();
                if (eqModel != null) {
                    int count = eqModel.getCount();
                    // Labels are blanked in place rather than replaced, so the percent scale keeps
                    // its label count for the next update.
                    for (int i = 0; i < count; i++) {
                        eqModel.getLabel(i).setText("");
                    }
                }
                percentScale.invalidate();
            }
        }

        // 重置光标文本
        cursorShowing = false;
        if (bottomFloater != null) {
            bottomFloater.setVisibility(INVISIBLE);
            bottomFloater.setEqModel(CurveUnitModel.defaultBottomFloaterModel(curveModel));
        }
        if (leftFloater != null) {
            leftFloater.setVisibility(INVISIBLE);
            leftFloater.setEqModel(CurveUnitModel.defaultLeftFloaterModel(curveModel));
        }

        // 重置光标控件和浮标控件
        if (cursorCtrl != null) {
            // Point (-1, -1) together with INVISIBLE removes the mark until performCursor or
            // refreshCursor places it again.
            cursorCtrl.setPoint(-1, -1);
            cursorCtrl.setVisibility(INVISIBLE);
            cursorCtrl.invalidate();
        }
    }

    /**
     * 设置周期，队列类型中每个模型都要设置。
     */
    protected void setPeriod(int period) {
        // Acts only on a real change: in queue mode every model that has data takes the period,
        // otherwise only the current model. Unlike changePeriod it neither converts data nor
        // redraws.
        if (curveModel.getPeriod() != period) {
            if (isQueue) {
                Iterator itr = queueModels.iterator();
                while (itr.hasNext()) {
                    CurveUnitModel nextModel = (CurveUnitModel) itr.next();
                    if (nextModel.getCurveData() != null) {
                        nextModel.setPeriod(period);
                    }
                }
            } else {
                curveModel.setPeriod(period);
            }
        }
    }

    /**
     * 将分钟数格式化为时间
     * 
     * @param time 时间（分钟）
     * @return String hh:mm
     */
    private String formatTime(int time, StringBuffer tmp) {
        // Minutes to zero-padded hh:mm, e.g. 570 gives 09:30 and 5 gives 00:05; the buffer is
        // cleared first so callers can reuse one buffer for many labels.
        tmp.setLength(0);
        int tmpTime = time / 60;
        if (tmpTime < 10) {
            tmp.append('0');
        }
        tmp.append(tmpTime);
        tmp.append(':');
        tmpTime = time % 60;
        if (tmpTime < 10) {
            tmp.append('0');
        }
        tmp.append(tmpTime);
        return tmp.toString();
    }

    /**
     * 刷新股票时间
     * 
     * @param index 时间索引
     */
    private void updateStockTime(int index) {
        // The data key is stored even when the time text is hidden; refreshCursor calls
        // updateScaleModel before this, so that check compares the new key against the previous
        // one.
        CurveData data = curveModel.getCurveData();
        modelKey = data.getKey();
        if (stockTimeText != null && stockTimeText.getVisibility() == View.VISIBLE) {
            DataSeries axisSerie = data.getSeries(1);
            if (axisSerie == null) {
                return;
            }
            double axisData[] = axisSerie.getValues();
            if (axisData == null) {
                return;
            }
            StringBuffer tmp = new StringBuffer();
            // The axis value at index is written as a whole number and padded like time values,
            // e.g. 930 becomes 09:30; a missing series or array leaves the text as it was.
            tmp.append((long) axisData[index]);
            if (tmp.length() < 4) {
                tmp.insert(0, '0');
            }
            if (tmp.length() == 4) {
                tmp.insert(2, ':');
            }

            stockTimeText.setText(tmp.toString());
        }
        // The cover is redrawn even when no time text is shown or the series is missing.
        if (coverView != null) {
            coverView.invalidate();
        }
    }

    /**
     * 填充左上角指标的值
     * 
     * @param index 数据索引
     */
    private void fillTargetValues(int index) {
        // Nothing is filled when the view is missing or not visible, which is how targets hidden
        // by the tech filter stay untouched, or when index is negative.
        if (targetColorText == null || index < 0 || targetColorText.getVisibility() != View.VISIBLE) {
            return;
        }
        ColorTextModel lineModel = targetColorText.getEqModel();
        if (lineModel == null) {
            return;
        }
        int count = lineModel.getCount();
        if (count <= 0) {
            return;
        }
        StringBuffer tmp = new StringBuffer();
        boolean isChanged = false;
        for (int j = 0; j < count; j++) {
            IndicatorConfig lm = lineModel.getIndicator(j);
            // Indicators with tech id 8224 or 8225 are never filled by this method.
            if (lm == null || lm.getTechId() == 8224 || lm.getTechId() == 8225) {
                continue;
            }
            ColorTextItem valueText = lineModel.getItem(j);
            if (lm == null) {
                continue;
            }
            if (valueText == null) {
                continue;
            }
            int valueIndex = index;
            // Indicators that always show the latest value read the last data index instead; empty
            // data (length 0 gives -1) ends the whole fill before the model is marked changed or
            // pushed.
            if (lm.isUseLastValue()) {
                valueIndex = curveModel.getCurveData().getLength() - 1;
                if (valueIndex < 0) {
                    return;
                }
            }
            isChanged |= fillLineValue(valueText, lineModel, lm, valueIndex, tmp);
        }
        // In Fenshi mode, any left target other than fenshi_target_0_h is padded on the left by
        // the value scale's width so its text starts beside the scale.
        if (isFenshi && R.id.fenshi_target_0_h != targetColorText.getId()) {
            int paddingLeft = curveScale.getWidth();
            targetColorText.setPadding(paddingLeft, targetColorText.getPaddingTop(),
                    targetColorText.getPaddingRight(), targetColorText.getPaddingBottom());
        }
        // The OR-ed change flag is stored on the model before the model is handed back to the
        // view.
        lineModel.setChanged(isChanged);
        targetColorText.updateModel(lineModel);
    }

    /**
     * 填充右上角指标的值
     * 
     * @param index 数据索引
     */
    private void fillTarget2Values(int index) {
        // Same steps as fillTargetValues for the right target, including the skipped tech ids and
        // the last-value rule, but without the Fenshi padding.
        if (target2ColorText == null || index < 0 || target2ColorText.getVisibility() != View.VISIBLE) {
            return;
        }
        ColorTextModel eqModel = target2ColorText.getEqModel();
        if (eqModel == null) {
            return;
        }
        int count = eqModel.getCount();
        if (count <= 0) {
            return;
        }
        StringBuffer tmp = new StringBuffer();
        boolean isChanged = false;
        for (int j = 0; j < count; j++) {
            IndicatorConfig lm = eqModel.getIndicator(j);
            if (lm == null || lm.getTechId() == 8224 || lm.getTechId() == 8225) {
                continue;
            }
            ColorTextItem valueText = eqModel.getItem(j);
            if (lm == null) {
                continue;
            }
            if (valueText == null) {
                continue;
            }
            int valueIndex = index;
            if (lm.isUseLastValue()) {
                valueIndex = curveModel.getCurveData().getLength() - 1;
                if (valueIndex < 0) {
                    return;
                }
            }
            isChanged |= fillLineValue(valueText, eqModel, lm, valueIndex, tmp);
        }
        eqModel.setChanged(isChanged);
        target2ColorText.updateModel(eqModel);
    }

    /**
     * 更新光标点
     * 
     * @param x 横坐标
     * @param y 纵坐标
     */
    private void updateCursorPoint(int x, int y) {
        // Centres the mark in its cell by adding half of the zoom level's cell width, e.g. width 8
        // and x 40 give 44; a negative x, meaning no position, leaves the mark as it was.
        if (cursorCtrl != null && x >= 0) {
            int zoom = curveModel.getZoomLevel();
            float pointX = CurveData.cellWidths[zoom] / 2f + x;
            if (cursorCtrl.getVisibility() != View.VISIBLE) {
                cursorCtrl.setVisibility(View.VISIBLE);
            }
            cursorCtrl.setPoint(pointX, y);
        }
    }

    /**
     * 更新滚动条位置
     * 
     * @param offset 偏移量
     */
    private void scrollBy(int offset) {
        // Moves relative to the current scroll offset; without a scroll view nothing happens.
        if (scrollView != null) {
            int destX = scrollView.getScrollX() + offset;
            scrollView.receiveScroll(destX, 0);
        }
    }

    /**
     * 返回scrollView 是否向右滚动
     * 
     * @return true表示已经滚动，false 表示没有滚动
     */
    private boolean isScrolled() {
        // moveCursor uses this to allow scrolling at the left edge only when content has already
        // been scrolled.
        if (scrollView != null) {
            return scrollView.getScrollX() > 0;
        }
        return false;
    }

    /**
     * 根据技术指标，更新网格的行数目。
     */
    private void updateGridRow() {
        // Tech type 7135 gets three grid rows, matching the three-label scale applyScaleModel
        // builds for it; every other type gets two.
        if (curveModel.getTechType() == 7135) {
            grid.setRow(3);
        } else {
            grid.setRow(2);
        }
    }

    /**
     * 填充轴（外部调用，避免了中间状态）
     * 
     * @param cursor 是否需要光标
     * @param index 缩放级别
     */
    protected void setTechAxis(boolean cursor, int index) {
        // Applies zoom level index, whose axis positions set how many points fit. The window keeps
        // its end and moves its start back by that count, e.g. end 100 with 60 positions gives
        // start 40. Does nothing without a graph model, data or positions.
        EqModel gm = graph.getEqModel();
        if (gm == null || gm.getCurveData() == null) {
            return;
        }
        CurveData data = gm.getCurveData();
        int[] axisPos = data.getAxisPositions(index);
        if (axisPos == null) {
            return;
        }
        int start = gm.getStart();
        int end = gm.getEnd();

        int stStart = start;
        int etEnd = end;
        // With cursor true the end stays fixed even when the start is clamped to 0; with it false,
        // too little data starts the window at 0 and ends it at the smaller of the count and the
        // data length.
        if (cursor) {
            stStart = Math.max(etEnd - axisPos.length, 0);
        } else {
            stStart = etEnd - axisPos.length;
            if (stStart < 0) {
                stStart = 0;
                etEnd = Math.min(stStart + axisPos.length, data.getLength());
            }
        }
        // An unchanged window only records the zoom level before refreshing; otherwise the scales
        // are rebuilt for the new window first.
        if (stStart == start && etEnd == end) {
            curveModel.setZoomLevel(index);
            updateModel(curveModel);
        } else {
            // 设置刻度
            IndicatorList tlm = curveModel.getIndicators();
            int count = tlm.getCount();
            for (int j = 0; j < count; j++) {
                IndicatorConfig lm = tlm.getIndicator(j);
                data.buildScale(stStart, etEnd, lm, true);
            }
            // The visible cursor stays on the same data point: its cell moves by the change in
            // start, e.g. start 50 to 40 moves cell 5 to 15, and it is hidden when that falls
            // outside the new cells.
            if (cursorShowing && cursorIndex >= 0) {
                cursorIndex -= stStart - start;
                // 无效光标
                if (cursorIndex < 0 || cursorIndex >= axisPos.length) {
                    hiddenCursor();
                }
            }
            gm.setStart(stStart);
            gm.setEnd(etEnd);
            curveModel.setZoomLevel(index);
            updateModel(curveModel);
        }
    }

    /**
     * 左右滚动走势
     */
    protected void scrollTo(boolean left) {
        // 两个指标之间使用同一个坐标，所以要处理一下。
        EqModel eqModel = graph.getEqModel();

        // Shifts the window by a third of the cell count at the current zoom while keeping its
        // length: left moves toward 0, right toward the data end, each clamped; e.g. 60 cells and
        // window 40–100 scrolled left becomes 20–80.
        int st = eqModel.getStart(); // 当前坐标的开始
        int ed = eqModel.getEnd();
        int count = ed - st;

        CurveData data = curveModel.getCurveData();
        int[] axisPos = data.getAxisPositions(curveModel.getZoomLevel());
        if (axisPos == null) {
            Logger.debug("CurveUnit", "scrollTo -> axisPos is null");
            return;
        }
        // 刻度单位，取当前时间段的1/3
        int unit = axisPos.length / 3;

        int dstSt = st;
        int dstEd = ed;
        if (left) {
            dstSt = st - unit;
            dstSt = dstSt > 0 ? dstSt : 0;
            dstEd = dstSt + count;
        } else {
            dstEd = ed + unit;
            dstEd = dstEd < data.getLength() ? dstEd : data.getLength();
            dstSt = dstEd - count;
        }
        // A window that could not move because it already sits at an edge returns without
        // rebuilding anything.
        if (dstSt == st) {
            return;
        }
        IndicatorList tlm = curveModel.getIndicators();
        int tlmCount = tlm.getCount();
        for (int j = 0; j < tlmCount; j++) {
            IndicatorConfig lm = tlm.getIndicator(j);
            data.buildScale(dstSt, dstEd, lm, true);
        }
        // As in setTechAxis, the cursor cell moves against the start change so it stays on the
        // same data point, and is hidden when it leaves the cells.
        if (cursorShowing && cursorIndex >= 0) {
            cursorIndex -= dstSt - st;

            // 无效光标
            if (cursorIndex < 0 || cursorIndex >= axisPos.length) {
                hiddenCursor();
            }
        }
        eqModel.setStart(dstSt);
        eqModel.setEnd(dstEd);
        updateModel(curveModel);
    }

    /**
     * 执行技术指标切换。
     */
    protected void selectTech(int techType) {

        // Switches a queue unit to another tech type. Non-queue units, the current type and types
        // absent from techTypeList are refused; Kline mode accepts only 7100–7199 and Fenshi mode
        // only 7000–7099, and a unit in neither mode does nothing.
        String tag = "CurveUnit";
        if (!isQueue || curveModel == null) {
            Logger.error(tag, "unit is not a queue type");
            return;
        } else {
            if (curveModel.getTechType() == techType) {
                Logger.error(tag, "the dest techType is the same as current");
                return;
            }
        }
        if (techTypeList == null || techTypeList.isEmpty()) {
            Logger.error(tag, "queueUnitModelList is null");
            return;
        }
        if (!techTypeList.contains(techType)) {
            Logger.error(tag, "techList not contains techType=" + techType);
            return;
        }
        if (isKline) {
            if (techType < 7100 || techType > 7199) {
                Logger.error(tag, "Kline's techType is invalid");
                return;
            }

            applyEqModel(getUnitModelByTech(techType));
        } else if (isFenshi) {
            if (techType < 7000 || techType > 7099) {
                Logger.error(tag, "Fenshi's techType is invalid");
                return;
            }
            applyEqModel(getUnitModelByTech(techType));
        }
    }

    /**
     * 判断是否可以左滑动
     * 
     * @return 当返回为true时，可以左滑动，反之不能。
     */
    public boolean checkLeftScroll() {
        // True while the window does not start at index 0, i.e. earlier points exist.
        if (graph == null || graph.getEqModel() == null) {
            return false;
        }
        return graph.getEqModel().getStart() > 0;
    }

    /**
     * 检测是否是付费，并更新版锁状态
     */
    public void checkPremium() {
        // Needs both a cover and a model; the cover shows only for a premium model whose user is
        // not a member and is hidden in every other case.
        if (coverView != null && curveModel != null) {
            // 每次检测付费状态前刷新curvemodel中权限变量
            curveModel.refreshPermission();
            // 判断当前曲线类型是否属于付费类型
            if (!curveModel.isPremium()) {
                coverView.setVisibility(INVISIBLE);
            } else {
                boolean isMember = curveModel.isMember();
                if (isMember) {
                    coverView.setVisibility(INVISIBLE);
                } else {
                    coverView.setVisibility(VISIBLE);
                }
            }
        }
    }

    /**
     * 判断是否可以右滑动
     *     
     * @return 当返回为true时，可以右滑动，反之不能。
     */
    public boolean checkRightScroll() {
        // True when data lies past the window end and the window already spans at least one screen
        // of cells; e.g. 60 cells and length 200: end 100 gives true, end 200 and end 50 give
        // false.
        if (graph == null || graph.getEqModel() == null || curveModel.getCurveData() == null) {
            return false;
        }
        CurveData data = curveModel.getCurveData();
        int axisPos[] = data.getAxisPositions(curveModel.getZoomLevel());
        if (axisPos != null) {
            int dataCellCount = axisPos.length;
            int dataLength = data.getLength();
            int end = graph.getEqModel().getEnd();

            return end < dataLength && end >= dataCellCount;

        } else {
            return false;
        }
    }

    /**
     * 判断是否可以缩小
     * 
     * @return 当返回为true时，可以缩小，反之不能。
     */
    public boolean checkZoomDown() {
        // Zoom levels index CurveData.cellWidths, so level 0 is the lowest.
        if (curveModel != null) {
            return curveModel.getZoomLevel() > 0;
        }
        return false;
    }

    /**
     * 判断是否可以放大
     * 
     * @return 当返回为true时，可以放大，反之不能。
     */
    public boolean checkZoomUp() {
        // The highest level is the last index of CurveData.cellWidths.
        if (curveModel != null) {
            return curveModel.getZoomLevel() < (CurveData.cellWidths.length - 1);
        }
        return false;
    }

    /**
     * Unlike selectTech this goes straight to setEqModel: it does not build data, keep the window,
     * refresh or notify the listener, and does not consult techTypeList. Returns true when the
     * type is already current or a queue model has it.
     */
    public boolean selectTechType(int type) {
        if (!isQueue || queueModels == null) {
            return false;
        }
        if (curveModel != null && type == curveModel.getTechType()) {
            return true;
        }
        Iterator itr = queueModels.iterator();
        while (itr.hasNext()) {
            CurveUnitModel mc = (CurveUnitModel) itr.next();
            if (mc.getTechType() == type) {
                setEqModel(mc);
                return true;
            }
        }
        return false;
    }

    /**
     * 按过滤集合处理当前指标，并重建指标列表
     */
    public void doTechFilter() {
        // Queue units move past a filtered current model, single units hide or restore their
        // indicators; in both cases the tech list and menu items are rebuilt afterwards.
        if (isQueue) {
            skipFilteredModel();
        } else {
            updateFilterVisibility();
        }
        rebuildTechList();
    }

    /**
     * 返回指标类型
     * 
     * @return 指标类型
     */
    public int getCurrentTechType() {
        return currentTechType;
    }

    /**
     * 返回浮标控件
     * 
     * @return 浮标控件
     */
    public CurveBuoy getCurveBuoy() {
        return buoy;
    }

    /**
     * 返回曲线
     * 
     * @return 曲线
     */
    public CurveGraph getCurveGraph() {
        return graph;
    }

    /**
     * 返回坐标
     * 
     * @return 坐标
     */
    public CurveScale getCurveSacle() {
        return curveScale;
    }

    /**
     * 返回默认的周期类型
     * 
     * @return 默认周期类型
     */
    public int getDefaultPeriod() {
        // Returns the id of the default menu item only when that index is in range and the item is
        // of type 11; otherwise -1.
        int result = -1;
        if (menuItems != null) {

            if (defaultPeriodIndex >= 0 && defaultPeriodIndex < menuItems.size()) {
                CurveMenuItem ci = (CurveMenuItem) menuItems.get(defaultPeriodIndex);
                if (ci.getType() == 11) {
                    result = ci.getId();
                }
            }

        }
        return result;

    }

    /**
     * 返回描述
     * 
     * @return 描述
     */
    public String getDescription() {
        return description;
    }

    /**
     * 返回数据模型
     * 
     * @return 数据模型
     */
    public CurveUnitModel getEqModel() {
        return curveModel;
    }

    /**
     * 获取请求参数
     * 
     * @return 请求参数
     */
    public String getReqStr() {
        // Returns an empty string; no request parameters are built here.
        return "";
    }

    /**
     * 返回滚动视图组件
     * 
     * @return 滚动视图组件
     */
    public CurveHorizontalScrollView getScrollView() {
        return scrollView;
    }

    /**
     * 返回目标指标
     * 
     * @return 目标指标
     */
    public CurveColorText getTarget() {
        return targetColorText;
    }

    /**
     * 根据技术指标找到对应的模型
     * 
     * @param techType 技术指标
     * @return 曲线模型
     */
    public CurveUnitModel getUnitModelByTech(int techType) {

        // First queue model with the tech type, or null when there is none or no queue;
        // applyEqModel ignores a null model, so callers may pass the result straight on.
        if (queueModels != null) {
            Iterator itr = queueModels.iterator();
            while (itr.hasNext()) {
                CurveUnitModel mc = (CurveUnitModel) itr.next();
                if (mc.getTechType() == techType) {
                    return mc;
                }
            }
        }

        return null;
    }

    /**
     * 隐藏气泡
     */
    public void hiddenBuoy() {
        if (buoy != null) {
            buoy.hidden();
        }
    }

    /**
     * 隐藏游标
     * 
     */
    public void hiddenCursor() {
        // Acts only while the cursor shows; resetting cursorIndex to -1 makes the next refresh
        // fall back to the last point.
        if (cursorShowing) {
            if (cursorCtrl != null && cursorCtrl.getVisibility() != View.INVISIBLE) {
                cursorCtrl.setVisibility(View.INVISIBLE);
            }
            if (bottomFloater != null && bottomFloater.getVisibility() != View.INVISIBLE) {
                bottomFloater.setVisibility(View.INVISIBLE);
            }
            if (leftFloater != null && leftFloater.getVisibility() != View.INVISIBLE) {
                leftFloater.setVisibility(View.INVISIBLE);
            }
            cursorShowing = false;
            cursorIndex = -1;
        }
    }

    /**
     * 判断是否正在显示游标
     *     
     * @return 当返回为true时，游标正在显示，反之没有。
     */
    public boolean isCursorShowing() {
        return cursorShowing;
    }

    /**
     * 返回是否是队列类型。
     * 
     * @return 当返回为true时，表示是一个队列类型，反之不是。
     */
    public boolean isQueue() {
        return isQueue;
    }

    /**
     * 是否支持静止点
     * 
     * @return 当返回为true时，表示支持，反之不支持。
     */
    public boolean isSuppertPosition() {
        // True when either a cursor mark or a bottom floater exists.
        return cursorCtrl != null || bottomFloater != null ? true : false;
    }

    /**
     * 转跳到下一个指标
     * 
     * @return 切换前的指标类型，失败时返回-1
     */
    protected int nextQueueTech() {
        // Cycles to the next type in techTypeList, wrapping from the last to the first, e.g. a
        // list of 3 at index 2 picks index 0. Returns the previous type, or -1 for a non-queue
        // unit, empty lists or a current type missing from the list.
        String tag = "CurveUnit";
        if (!isQueue) {
            Logger.error(tag, "unit is not a queue type");
            return -1;
        }

        if (curveModel == null || techTypeList == null || techTypeList.isEmpty()) {
            Logger.error(tag, "queueUnitModelList is null");
            return -1;
        }

        int currentTech = curveModel.getTechType();
        int index = techTypeList.indexOf(currentTech);
        if (index < 0) {
            return -1;
        }

        int nextIndex = (index + 1) == techTypeList.size() ? 0 : (index + 1);
        int nextType = (Integer) techTypeList.get(nextIndex);
        // The listener hears the new type before the model is applied.
        unitActionListener.onTechChanaged(nextType);
        applyEqModel(getUnitModelByTech(nextType));
        return currentTech;
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Keeps children as inflation adds them and then always passes them on to RelativeLayout.
        // Time scales are recognised by their two ids and any other scale becomes the value scale;
        // floaters are kept only for the left and bottom ids; the kline_target_2 text is the right
        // target and any other text the left one.
        if (child instanceof CurveScale) {
            switch (child.getId()) {
                case R.id.fenshi_scale_time:
                case R.id.kline_scale_time:
                    timeScale = (CurveScale) child;
                    break;
                default:
                    curveScale = (CurveScale) child;
                    break;
            }
        } else if (child instanceof CurveGrid) {
            grid = (CurveGrid) child;
        } else if (child instanceof CurveGraph) {
            graph = (CurveGraph) child;
        } else if (child instanceof CurveCursorCtrl) {
            cursorCtrl = (CurveCursorCtrl) child;
        } else if (child instanceof CurveFloater) {
            switch (child.getId()) {
                case R.id.floater_left:
                    leftFloater = (CurveFloater) child;
                    break;
                case R.id.floater_bottom:
                    bottomFloater = (CurveFloater) child;
                    break;
                default:
                    break;
            }
        } else if (child instanceof CurveColorText) {
            if (R.id.kline_target_2 == child.getId()) {
                target2ColorText = (CurveColorText) child;
            } else {
                targetColorText = (CurveColorText) child;
            }
        } else if (child instanceof CurveBuoy) {
            buoy = (CurveBuoy) child;
        } else if (child instanceof CurveHorizontalScrollView) {
            scrollView = (CurveHorizontalScrollView) child;
            // A scroll view also supplies the graph, kline_graph_0 inside upscroll and
            // kline_graph_1 otherwise, replacing any graph kept earlier.
            graph = child.getId() == R.id.upscroll ? (CurveGraph) child.findViewById(R.id.kline_graph_0)
                    : (CurveGraph) child.findViewById(R.id.kline_graph_1);
        } else {
            switch (child.getId()) {
                case R.id.curve_cover:
                    coverView = child;
                    break;
                case R.id.curve_stockTime:
                    stockTimeText = (TextView) child;
                    break;
                default:
                    break;
            }
        }
        super.addView(child, index, params);
    }

    @Override
    public void onClick(View v) {
        // A graph click cycles the tech type, a cover click sends action 3 with the current tech,
        // and the period and vol buttons raise menuRequested before opening the context menu so
        // onCreateContextMenu knows to fill it.
        if (v == graph) {
            nextQueueTech();
        } else if (v == coverView && unitActionListener != null && curveModel != null) {
            int currentTech = curveModel.getTechType();
            unitActionListener.onUnitAction(3, currentTech);
        } else if (v.getId() == R.id.curve_stockPeriod || v.getId() == R.id.vol_button) {
            menuRequested = true;
            v.showContextMenu();
        }
    }


    /**
     * 执行周期切换
     */
    protected void changePeriod(int toPeriod) {
        // Converts the data to the new period and rebuilds its scales over the current window
        // before storing the period; queue mode does this for every model with data using the
        // current graph window. Same period or no model does nothing.
        if (curveModel == null) {
            return;
        }
        int fromPeriod = curveModel.getPeriod();
        if (fromPeriod == toPeriod) {
            return;
        }
        int left = graph.getEqModel().getStart();
        int right = graph.getEqModel().getEnd();
        // 队列类型中，每个模型都要重建。
        if (isQueue) {
            Iterator itr = queueModels.iterator();
            while (itr.hasNext()) {
                CurveUnitModel nextModel = (CurveUnitModel) itr.next();
                CurveData data = nextModel.getCurveData();
                if (data != null) {
                    data.convertPeriod(fromPeriod, toPeriod);
                    data.buildScales(left, right, nextModel.getIndicators());
                    nextModel.setPeriod(toPeriod);
                }
            }
        }
        // 普通类型中，只需要重建一次。
        else {
            CurveData data = curveModel.getCurveData();
            if (data == null) {
                return;
            }
            data.convertPeriod(fromPeriod, toPeriod);
            data.buildScales(left, right, curveModel.getIndicators());
            curveModel.setPeriod(toPeriod);
        }
        updateModel(curveModel);
    }

    @Override
    protected void onCreateContextMenu(ContextMenu menu) {
        // Builds the menu only for requests raised by the buttons in onClick, clearing the flag so
        // other context menu requests stay empty.
        if (menuRequested) {
            buildContextMenu(menu);
            menuRequested = false;
        }
    }

    @Override
    protected void onFinishInflate() {
        // Runs after every child has gone through addView. The width listener is attached only for
        // a scrollable graph inside a scroll view; the axis listener is always attached, so each
        // axis recalculation ends in refreshCursor.
        if (graph != null) {
            scrollable = graph.isScrollable();
            if (scrollable && scrollView != null) {
                graph.setOnWidthChangeListener(this);
            }
            graph.setOnRecalAxisPosListener(this);
        }
        if (coverView != null) {
            coverView.setOnClickListener(this);
        }

        // The buttons are not kept by addView, so they are looked up by id anywhere below this
        // view.
        stockPeriodButton = (TextView) this.findViewById(R.id.curve_stockPeriod);
        volButton = (TextView) this.findViewById(R.id.vol_button);
        if (stockPeriodButton != null) {
            stockPeriodButton.setOnClickListener(this);
            stockPeriodButton.setGravity(Gravity.CENTER);
        }
        if (volButton != null) {
            volButton.setOnClickListener(this);
            volButton.setGravity(Gravity.CENTER);
        }
    }

    @Override
    public void onFinishRecalAxisPos() {
        refreshCursor();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Finds the loaded item with the clicked id: type 4 switches tech through selectTech, type
        // 11 sends action 1 with the id. The item's action code, unless -1 or no item matched, is
        // recorded through AppCore. The click is always reported as handled.
        int ii = 0;
        int menuId = item.getItemId();
        int period = -1;
        for (ii = 0; ii < menuItems.size(); ii++) {
            CurveMenuItem ci = (CurveMenuItem) menuItems.get(ii);
            if (ci.getId() == menuId) {

                period = ci.getActionCode();

                switch (ci.getType()) {
                    case 4: {
                        selectTech(menuId);
                    }
                        break;
                    case 11: {
                        if (unitActionListener != null) {
                            unitActionListener.onUnitAction(1, menuId);
                        }
                    }
                        break;
                }
                break;
            }
        }
        if (period != -1) {

            AppCore.getInstance().recordMenuAction(period);

        }

        return true;
    }

    /**
     * 当宽度改变时，调整滚动区域的位置。
     */
    @Override
    public void onWidthChange(int width, int oldWidth) {
        // Only the first real width change moves the scroll view, by the old width minus the new,
        // e.g. 800 to 1200 scrolls to -400; the flag blocks later adjustments.
        if (!widthAdjusted && width > 0 && width != oldWidth) {
            if (scrollView != null) {
                widthAdjusted = true;
                scrollView.receiveScroll(oldWidth - width, 0);
            }
        }
    }

    protected void performCursor(int sumMmLength, int y, int buoySwitchOn, int scrollViewVisibleCellWidth, int scrollViewWidth) {
        // Places the cursor for a touch at horizontal position sumMmLength and height y. No model,
        // no data, zero length or a touch outside every cell leaves the cursor as it was.
        if (curveModel == null || curveModel.getCurveData() == null) {
            return;
        }
        CurveData data = curveModel.getCurveData();
        int length = data.getLength();
        if (length == 0) { // 当数据长度为0时，视为无点可选，直接返回
            return;
        }
        int lastIndex = length - 1;
        int axisPos[] = data.getAxisPositions(curveModel.getZoomLevel());
        int index = indexOfPosition(sumMmLength, axisPos);
        // 对象横坐标不在有效访问区间，是不显示光标和气泡的。
        if (index < 0) {
            return;
        }
        int dataIndex = lastIndex;
        // A cell at or past the last data index pins the cursor to the last point, e.g. length 50
        // and cell 60 give index 49 with cursorIndex -1, and both texts are told the cursor is at
        // the last point.
        if (index >= lastIndex) {

            targetColorText.setCurCursorAtLast(true);
            if (target2ColorText != null) {
                target2ColorText.setCurCursorAtLast(true);
            }
            cursorIndex = -1;
            index = lastIndex;
        } else {

            targetColorText.setCurCursorAtLast(false);
            if (target2ColorText != null) {
                target2ColorText.setCurCursorAtLast(false);
            }
            cursorIndex = index;

            // Kline cells count from the window start, so the data index is the start plus the
            // cell; in other modes the cell is the data index.
            if (isKline) {
                dataIndex = graph.getEqModel().getStart() + index;
            } else {
                dataIndex = index;
            }
        }

        cursorShowing = true;
        cursorY = y;

        int x = getAxisX(index);
        // In a scrollable graph, a touch beyond the visible width minus the scale width places x
        // relative to that bound, e.g. bound 600, touch 700 and cell x 680 give 580; scrollOffsetX
        // keeps this x for moveCursor.
        if (scrollable) {
            int rightBound = scrollViewVisibleCellWidth - curveScale.getMeasuredWidth();
            if (rightBound < sumMmLength) {
                scrollOffsetX = rightBound - (sumMmLength - x);
                x = scrollOffsetX;
            } else {
                scrollOffsetX = x;
            }
        }
        // 填充指标
        fillTargetValues(dataIndex);
        fillTarget2Values(dataIndex);
        Logger.debug("rowan", "performCurson -> tech = " + curveModel.getTechType());
        // 光标
        updateCursorPoint(x, y);
        // The left floater takes the value scale's height so its vertical placement matches the
        // scale.
        if (leftFloater != null) {
            if (curveScale != null) {
                leftFloater.setHeight(curveScale.getHeight());
            }
        }
        fillFloater(bottomFloater, x, dataIndex, true, 0);
        // The left floater receives y in place of x and the scale height as its bound for vertical
        // movement.
        fillFloater(leftFloater, y, dataIndex, false, curveScale.getHeight());
        updateStockTime(dataIndex);

        // Only a buoySwitchOn of exactly 1 shows the buoy.
        if (buoySwitchOn == 1) {
            if (buoy != null) {
                buoy.show();
            }
        }
    }

    /**
     * Steps a visible cursor one cell: rightMove true lowers cursorIndex, false raises it, and the
     * window shifts by one point when the cursor reaches an edge with data beyond it. With the
     * cursor hidden, only Kline mode reacts, scrolling the window through scrollTo.
     */
    protected void moveCursor(boolean rightMove) {
        // 数据模型等，没有被初始化过
        if (curveModel == null || curveModel.getCurveData() == null) {
            return;
        }

        int x; // 光标横坐标
        if (cursorShowing) { // 如果光标显示，则移动光标；否则移动走势。
            CurveData data = curveModel.getCurveData();
            EqModel eqModel = graph.getEqModel();
            int left = eqModel.getStart();
            int right = eqModel.getEnd();
            int visibleCount = right - left;

            // 光标至少要有2个点可以选择时，才有可能移动
            if (visibleCount <= 1) {
                return;
            }
            int index;

            // 光标在最后一个点
            if (cursorIndex < 0) {
                // From the last point only rightMove can go on; it lands one point before the
                // last, e.g. window 40–100 gives index 98 and cell 58, and a scrollable offset
                // steps back by one cell step.
                if (!rightMove) {
                    return;
                }
                index = right - 1 - 1; // 最后一个有效值的前一个
                cursorIndex = index - left;
                if (scrollable && scrollOffsetX > 0) { // 滚动栏可移动
                    int tickWidth = CurveData.cellSteps[curveModel.getZoomLevel()];
                    scrollOffsetX = scrollOffsetX - tickWidth;
                }
            }
            // 横坐标在中间，要根据正向或负向来进行计算
            else if (cursorIndex > 0) {
                int move = rightMove ? -1 : 1; // 右=负；左=正。
                cursorIndex += move;
                index = cursorIndex + left;
                // 当前位置的数据未接收到，不能移动。
                if (index >= data.getLength()) {
                    cursorIndex -= move;
                    return;
                }

                // 需要重建刻度和坐标，并更正有效横坐标和数据长度。
                if (index >= right) {
                    // Reaching the window end shifts the whole window by one point instead, keeps
                    // the cursor on its last cell and redraws through updateModel.
                    left = left + move;
                    right = right + move;
                    IndicatorList tlm = curveModel.getIndicators();
                    int count = tlm.getCount();
                    for (int j = 0; j < count; j++) { // 创建刻度
                        tlm.getIndicator(j);
                        data.buildScale(left, right, tlm.getIndicator(j), true);
                    }
                    cursorIndex = visibleCount - 1;
                    eqModel.setStart(left);
                    eqModel.setEnd(right);
                    updateModel(curveModel);
                    return;
                }

                // 水平滚动区域
                if (scrollable && scrollOffsetX > 0) {
                    // Edge scrolling is skipped at the first and last data index. Otherwise, once
                    // the offset comes within two cell steps of the left edge while content is
                    // scrolled, or past the cursor view's width on the right, the offset change is
                    // undone and the scroll view moves by it instead, so the cursor keeps its
                    // place on screen.
                    boolean isZeroAndTail = index == 0
                            || index == (data.getLength() - 1);
                    int offset = CurveData.cellSteps[curveModel.getZoomLevel()] * move;
                    scrollOffsetX += offset;
                    int offsetCount = (Math.abs(offset) * 2);

                    // 光标靠近左右边界时，滚动区域随之滚动。
                    boolean leftOutofRange = scrollOffsetX < offsetCount && isScrolled();
                    boolean rightOutofRange = (offsetCount + scrollOffsetX) > cursorCtrl.getMeasuredWidth();
                    if (!isZeroAndTail && (leftOutofRange || rightOutofRange)) {
                        scrollOffsetX -= offset;
                        scrollBy(offset);
                    }
                }
            }
            // 横坐标已经在最左边了
            else {
                // 当左边有滚动空间的时，直接滚动走势。
                if (left > 0) {
                    // At cell 0 with earlier data the window shifts by one point in either
                    // direction and the cursor stays on cell 0.
                    int move = rightMove ? -1 : 1;
                    left = left + move;
                    right = right + move;
                    IndicatorList tlm = curveModel.getIndicators();
                    int count = tlm.getCount();
                    for (int j = 0; j < count; j++) { // 创建刻度
                        data.buildScale(left, right, tlm.getIndicator(j), true);
                    }
                    cursorIndex = 0;
                    eqModel.setStart(left);
                    eqModel.setEnd(right);
                    updateModel(curveModel);
                    return;
                }
                // At cell 0 with no earlier data, rightMove stops; the other direction moves to
                // cell 1, which here is also data index 1.
                if (rightMove) {
                    return;
                }
                cursorIndex = 1;
                index = 1;
            }
            // Scrollable graphs use the tracked scrollOffsetX as x; others look up the cell's
            // position.
            if (scrollable && scrollOffsetX > 0) {
                x = scrollOffsetX;
            } else {
                x = getAxisX(cursorIndex);
            }
            fillTargetValues(index);
            fillTarget2Values(index);
            updateCursorPoint(x, cursorY);
            fillFloater(bottomFloater, x, index, true, 0);
            updateStockTime(index);
        } else {
            // With the cursor hidden, rightMove true is passed as scrollTo's left flag, moving the
            // Kline window toward earlier data.
            if (isKline) {
                scrollTo(rightMove);
            }
        }
    }

    public void setCurrentTechType(int currentTech) {
        this.currentTechType = currentTech;
    }

    /**
     * Only sets the flag; no cursor view is shown or hidden here.
     */
    public void setCursorShowing(boolean showing) {
        this.cursorShowing = showing;

    }

    public void setDapan(boolean isDapan) {
        this.isDapan = isDapan;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Hands each part of the unit model to its child: graph model, value scale (hidden when the
     * model has none), percent scale, target texts and floaters. The previous model id is read
     * first so the menu reloads only when a long-clickable graph moves to a different positive id;
     * the premium cover is rechecked last.
     */
    public void setEqModel(CurveUnitModel cm) {
        if (!(cm instanceof CurveUnitModel)) {
            return;
        }
        int oldId = curveModel != null ? curveModel.getModelId() : 0;
        boolean longClickable = false;
        curveModel = cm;
        if (graph != null) {
            EqModel gm = cm.getGraphModel();
            graph.setEqModel(gm);
            longClickable = graph.isLongClickable();
        }
        if (curveScale != null) {
            ScaleModel eqModel = cm.getScaleModel();
            if (eqModel == null) {
                if (curveScale.getVisibility() != View.INVISIBLE) {
                    curveScale.setVisibility(View.INVISIBLE);
                }
            } else {
                if (curveScale.getVisibility() != View.VISIBLE) {
                    curveScale.setVisibility(View.VISIBLE);
                }
                applyScaleModel(curveScale, eqModel);

                // 百分比坐标的日线、分时处理
                if (percentScale != null && percentScale.getVisibility() == View.VISIBLE) {
                    // The percent scale gets its own model only when the value scale is not
                    // already duplicated and the scale model has a percent scale: same indicator,
                    // unit % and two decimals.
                    if (!curveScale.isDupScale() && eqModel.hasPercentScale()) {
                        ScaleModel twe_new = new ScaleModel(percentScale);
                        // 复制刻度
                        twe_new.setIndicator(eqModel.getIndicator());
                        twe_new.setUnit("%");
                        twe_new.setDecimalCount(2);
                        applyScaleModel(percentScale, twe_new);
                    }
                }
            }
        }
        if (targetColorText != null) {
            ColorTextModel lmBatch = cm.getTargetModel();
            targetColorText.setEqModel(lmBatch);
        }
        if (target2ColorText != null) {
            ColorTextModel lmBatch = cm.getTarget2Model();
            target2ColorText.setEqModel(lmBatch);
        }
        if (bottomFloater != null) {
            ColorTextModel flm = cm.getBottomFloaterModel();
            bottomFloater.setEqModel(flm);
        }
        if (leftFloater != null) {
            ColorTextModel flm = cm.getLeftFloaterModel();
            leftFloater.setEqModel(flm);
        }
        int newId = cm.getModelId();
        if (longClickable && newId > 0 && newId != oldId) {
            loadMenuItems();
        }
        checkPremium();
    }

    /**
     * 将标尺模型应用到指定标尺上
     */
    private void applyScaleModel(CurveScale cs, ScaleModel model) {

        // Tech 7135 uses a three-label image scale, adding its three drawables only when the model
        // has none so repeated applies do not stack them; other types use as many labels as the
        // scale view shows.
        if (model == null) {
            return;
        }
        if (curveModel.getTechType() == 7135) {
            model.setScaleCount(3);
            cs.setTotalSacleCount(3);
            cs.setScaleGraph(true);
            if(!model.hasImages()){
            model.addImage(getResources().getDrawable(R.drawable.dpqyb_qing));
            model.addImage(getResources().getDrawable(R.drawable.dpqyb_yun));
            model.addImage(getResources().getDrawable(R.drawable.dpqyb_yu));
            }
            model.setImageMode(true);

        } else {
            model.setScaleCount(cs.getShowSacleCount());
            cs.setScaleGraph(false);
        }

        model.setDupScale(cs.isDupScale());
        model.setPercentDecimalCount(2);
        Resources resources = getResources();
        int colorBigThen;
        int colorSmallThen;
        int colorEqual;

        // A single-colour scale uses one colour for values above, below and equal to the base;
        // otherwise the rise, down and reference colours are used.
        if (cs.isSingleColor()) {
            colorBigThen = colorSmallThen = colorEqual = cs.getSingleTextColor();
        } else {
            colorBigThen = resources.getColor(R.color.curve_rise);
            colorSmallThen = resources.getColor(R.color.curve_down);
            colorEqual = resources.getColor(R.color.curve_reference);
        }

        model.setColors(colorBigThen, colorSmallThen, colorEqual);
        cs.setEqModel(model);
    }

    private void applyEqModel(CurveUnitModel cm) {
        // Switches to another model while keeping the current window and zoom. The target's data
        // is built from the current data's source when not yet built, the model is applied, and
        // when the resulting graph window differs the old axis values are carried over and scales
        // rebuilt for the old window.
        if (cm == null) {
            return;
        }
        EqModel gEqModel = graph.getEqModel();
        int gStart = gEqModel.getStart();
        int gEnd = gEqModel.getEnd();
        int period = gEqModel.getZoomLevel();
        CurveData data = gEqModel.getCurveData();
        if (data == null) {
            return;
        }
        AxisValues eAxisValues = data.getAxisValues();
        currentTechType = cm.getTechType();
        if (cm.getCurveData() != null && !cm.getCurveData().isBuilt()) {
            cm.getCurveData().build(data.getSourceData(), cm.getIndicators());
        }

        setEqModel(cm);
        cm.setZoomLevel(period);

        // 判断坐标是否有改变
        gEqModel = graph.getEqModel();
        if (gStart != gEqModel.getStart() || gEnd != gEqModel.getEnd()) {
            // 以新坐标重新创建刻度
            data = cm.getCurveData();
            data.setAxisValues(eAxisValues);
            IndicatorList tlm = cm.getIndicators();
            int count = tlm != null ? tlm.getCount() : 0;
            for (int j = 0; j < count; j++) {
                IndicatorConfig lm = tlm.getIndicator(j);
                data.buildScale(gStart, gEnd, lm, true);
            }
            gEqModel.setStart(gStart);
            gEqModel.setEnd(gEnd);
        }

        // 更新View
        updateModel(cm);
        // 付费指标切换后通知监听器
        int currentTech = cm.getTechType();
        // Premium models report action 2 with their tech type only after the view has been
        // updated.
        if (unitActionListener != null && cm.isPremium()) {
            unitActionListener.onUnitAction(2, currentTech);
        }
    }

    public void setFenshi(boolean isFenshi) {
        this.isFenshi = isFenshi;
    }

    public void setKline(boolean isKline) {
        this.isKline = isKline;
    }

    public void setOnUnitActionListener(UnitActionListener unitActionListener) {
        this.unitActionListener = unitActionListener;
    }

    // 设置是队列模式
    public void setQueue(boolean b) {
        isQueue = b;
    }

    public void setQueueUnitModelList(List list) {
        // Queue mode turns on only for a non-empty list, and the tech list and menu items are
        // rebuilt at once.
        this.queueModels = list;
        isQueue = list != null && !list.isEmpty();
        rebuildTechList();
    }

    public void setTechFilterSet(Set set) {
        this.techFilterSet = set;
    }

    public void updateModel(CurveUnitModel cm) {
        // Does nothing until the model has curve data; the refresh itself reads curveModel, and
        // refreshCursor runs only when the graph model has a real window, start and end not -1.
        if (!(cm instanceof CurveUnitModel)) {
            return;
        }
        if (cm.getCurveData() == null) {
            return;
        }
        if (graph != null) {
            refreshGraphModel();

            int start = graph.getEqModel().getStart();
            int end = graph.getEqModel().getEnd();
            if (start != -1 && end != -1) {
                refreshCursor();
            }
        }
    }

    /**
     * Raised by onClick just before showContextMenu and cleared by onCreateContextMenu after
     * building.
     */
    private boolean menuRequested = false;

    /**
     * 刷新曲线模型
     */
    private void refreshGraphModel() {
        // In Kline mode the graph's CQ flag follows whether the period is 0 and the vol button
        // shows the tech name. A data object different from the graph model's resets the graph
        // before the new data is attached and pushed.
        EqModel eqModel = graph.getEqModel();
        CurveData data = curveModel.getCurveData();
        if (eqModel == null || data == null) {
            return;
        }
        if (isKline) {
            int a = curveModel.getPeriod();
            graph.setCQ(a == 0);
            if (null != volButton) {
                // Any exception from the name lookup or setText is dropped, leaving the button
                // text as it was.
                try {
                    int techType = curveModel.getTechType();
                    int txtId = getTechNameRes(techType);
                    volButton.setText(txtId);
                } catch (Exception ex) {}
            }
        }
        if (data != eqModel.getCurveData()) {
            graph.reset();
        }
        eqModel.setCurveData(data);
        eqModel.setChanged(true);
        graph.updateModel(eqModel);
        eqModel.setChanged(true);
    }

    /**
     * 返回技术指标名称资源，并设置题头文字字号
     * 
     * @param techType 技术指标
     */

    private int getTechNameRes(int techType) {
        // Maps each listed tech type to its name string and sets the button text size, 14 for 7103
        // and 16 for every other type; unlisted types fall back to the VOL name.
        int ti;
        switch (techType) {
            case 7102:
                setLabelTextSize(16);
                ti = R.string.kline_VOL;
                break;
            case 7103:
                setLabelTextSize(14);
                ti = R.string.kline_MACD;
                break;
            case 7104:
                setLabelTextSize(16);
                ti = R.string.kline_KDJ;
                break;
            case 7105:
                setLabelTextSize(16);
                ti = R.string.kline_RSI;
                break;
            case 7106:
                setLabelTextSize(16);
                ti = R.string.kline_WR;
                break;
            case 7107:
                setLabelTextSize(16);
                ti = R.string.kline_VR;
                break;
            case 7130:
                setLabelTextSize(16);
                ti = R.string.kline_BBD;
                break;
            case 7131:
                setLabelTextSize(16);
                ti = R.string.kline_ddjl;
                break;
            case 7132:
                setLabelTextSize(16);
                ti = R.string.kline_ddje;
                break;
            case 7133:
                setLabelTextSize(16);
                ti = R.string.kline_zlmm;
                break;
            case 7134:
                setLabelTextSize(16);
                ti = R.string.kline_sqdb;
                break;
            case 7135:
                setLabelTextSize(16);
                ti = R.string.kline_sunshine;
                break;
            default:
                setLabelTextSize(16);
                ti = R.string.kline_VOL;
        }
        return ti;
    }

    /**
     * 设置题头指标文字字号大小
     * 
     * @param size 字号
     */
    private void setLabelTextSize(int size) {
        if (volButton != null) {
            volButton.setTextSize(size);
        }
    }

    /**
     * 更新时间刻度
     */
    private void updateScaleModel() {
        // A missing time model is created and filled at once. An existing one is refilled in
        // Fenshi mode only when the data key differs from modelKey, and in Kline mode only its
        // first and last visible values are refreshed.
        if (timeScale != null) {
            ScaleModel eqModel = timeScale.getEqModel();
            if (eqModel == null) {
                if (timeScale != null) {
                    eqModel = new ScaleModel(timeScale);
                }
                initTimeScale(eqModel);

            } else if (isFenshi) {
                String request = curveModel.getCurveData().getKey();
                // A null key on either side or an unchanged key returns before
                // timeScale.updateModel, leaving the labels as they were.
                if (modelKey == null || request == null || modelKey.equals(request)) {
                    return;
                }
                initTimeScale(eqModel);
            }else if (isKline) {
                DataSeries axisSerie = curveModel.getCurveData().getSeries(1);
                double axisData[] = null;
                if (axisSerie != null) {
                    axisData = axisSerie.getValues();
                }
                if (axisData != null) {
                    int start = graph.getEqModel().getStart();
                    int end = graph.getEqModel().getEnd();

                    if (end > axisData.length) {
                        return;
                    }
                    double endDt = axisData[end - 1];
                    double startDate = axisData[start];
                    eqModel.setValues(endDt, startDate, startDate);
                }
            }
            timeScale.updateModel(eqModel);
        }
    }

    /**
     * 更新数值刻度
     */
    private void updateScaleLayout() {
        // Pushes the data range (max, min, base) into the visible value scale and then the percent
        // scale; a missing range clears the labels. Decimals are 0 for Kline with isDapan,
        // otherwise the data's own count when the indicator asks for it, and a model without
        // indicator is pushed unchanged.
        if (curveScale != null && curveScale.getVisibility() == View.VISIBLE) {
            ScaleModel eqModel = curveScale.getEqModel();
            if (eqModel == null) {
                return;
            }
            if (eqModel.getIndicator() == null) {
                curveScale.updateModel(eqModel);
            } else {

                if (isKline && isDapan) {
                    eqModel.setDecimalCount(0);
                } else if (eqModel.getIndicator().isUseDataDecimal()) {
                    eqModel.setDecimalCount(curveModel.getCurveData().getDecimalCount());
                    eqModel.setPercentDecimalCount(curveModel.getCurveData().getDecimalCount());
                }
                CurveData dt = curveModel.getCurveData();
                ValueRange range = dt.getRange();
                if (range == null) {
                    eqModel.clear();
                    curveScale.updateModel(eqModel);
                } else {
                    eqModel.setValues(range.getMax(), range.getMin(), range.getBase());
                    curveScale.updateModel(eqModel);
                    updatePercentScale();

                }
            }
        }
    }

    private void updatePercentScale() {
        // The percent range is symmetric around 0, using the high's distance from the base, e.g.
        // base 20 and high 22 give ±10; a zero or missing base leaves the scale untouched instead
        // of dividing by it.
        if (percentScale != null && percentScale.getVisibility() == View.VISIBLE) {
            ScaleModel eqModel = percentScale.getEqModel();
            if (eqModel != null) {
                double concernPrice;
                ValueRange range = curveModel.getCurveData().getRange();
                if (range != null) {
                    concernPrice = range.getBase();
                } else {
                    concernPrice = 0;
                }
                if (concernPrice != 0) {
                    double high = range.getMax();
                    double max = 100 * Math.abs(high - concernPrice) / concernPrice;
                    eqModel.setValues(max, -max, 0);

                    percentScale.updateModel(eqModel);
                }
            }

        }

    }

    /**
     * 重新构建指标列表
     */
    private void rebuildTechList() {

        // Lists queue model tech types in order without those in techFilterSet, reusing the
        // existing list object, then refilters the menu; without queue models the old list stays
        // as it is.
        if (queueModels == null || queueModels.isEmpty()) {
            return;
        }

        if (techTypeList == null) {
            techTypeList = new ArrayList(queueModels.size());
        } else {
            techTypeList.clear();
        }
        Iterator itr = queueModels.iterator();
        while (itr.hasNext()) {
            CurveUnitModel mc = (CurveUnitModel) itr.next();
            int tech = mc.getTechType();

            if ((techFilterSet != null) && techFilterSet.contains(tech)) {
                continue;
            }

            techTypeList.add(tech);
        }
        filterMenuItems();
    }

    /**
     * 当前指标被过滤时，切换到队列中下一个未被过滤的模型。
     */
    private void skipFilteredModel() {
        // When the current tech is filtered, walks the queue from the next model, wrapping once,
        // and applies the first unfiltered one; e.g. size 4 at index 2 checks 3, 0, then 1. If
        // none is found, or the tech is not filtered, updateFilterVisibility decides what the
        // texts show.
        if (curveModel == null || queueModels == null || queueModels.isEmpty()) {
            return;
        }
        int currentTech = curveModel.getTechType();
        if (techFilterSet.contains(currentTech)) {
            int currentIndex = queueModels.indexOf(curveModel);
            int size = queueModels.size();
            int lastIndex = size - 1;
            int checked = 0;
            int i = (currentIndex + 1) % size;
            CurveUnitModel nextModel;
            while (true) {
                if (i >= size || checked >= lastIndex) {
                    nextModel = null;
                    break;
                }
                nextModel = (CurveUnitModel) queueModels.get(i);
                if (!techFilterSet.contains(nextModel.getTechType())) {
                    break;
                }
                if (i == lastIndex) {
                    i = -1;
                }
                i++;
                checked++;
            }
            if (nextModel != null) {
                setEqModel(nextModel);
                return;
            }
            updateFilterVisibility();
            return;
        }
        updateFilterVisibility();
    }

    /**
     * 根据techFilterSet的变化来控制显示或者隐藏指标值
     */
    private void updateFilterVisibility() {
        // A filtered current tech has its indicator list saved and cleared and both target texts
        // hidden, which also stops fillTargetValues from filling them; once the tech is no longer
        // filtered the saved list returns and the texts show again.
        if (curveModel == null) {
            return;
        }
        int currentTech = curveModel.getTechType();
        // 如果当前指标应该被过滤，则清空指标并隐藏指标文本
        if (techFilterSet.contains(currentTech)) {
            savedIndicatorParams = curveModel.getIndicators();
            curveModel.setIndicators((IndicatorList) null);
            techFiltered = true;
            if (targetColorText != null) {
                targetColorText.setVisibility(View.INVISIBLE);

            }
            if (target2ColorText != null) {
                target2ColorText.setVisibility(View.INVISIBLE);
            }
        }
        // 之前被过滤过，则恢复指标并显示指标文本
        else if (techFiltered && savedIndicatorParams != null) {
            techFiltered = false;
            curveModel.setIndicators(savedIndicatorParams);

            if (targetColorText != null && targetColorText.getVisibility() != View.VISIBLE) {
                targetColorText.setVisibility(View.VISIBLE);
            }
            if (target2ColorText != null && target2ColorText.getVisibility() != View.VISIBLE) {
                target2ColorText.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 根据指标列表筛选指标菜单项
     */
    @SuppressWarnings("unchecked")
    private void filterMenuItems() {

        // Reloads the items from config, then removes type 4 items whose id is not in
        // techTypeList, stepping the index back after each removal; the scan stops at the first
        // item of another type, so only a leading run of type 4 items is filtered.
        if (techTypeList == null || menuItems == null) {
            return;
        }

        loadMenuItems();
        int count = menuItems.size();
        for (int i = 0; i < count; i++) {
            CurveMenuItem ci = (CurveMenuItem) menuItems.get(i);
            if (ci.getType() != 4) {
                break;
            }
            if (!techTypeList.contains(ci.getId())) {
                menuItems.remove(i);
                count--;
                i--;
            }
        }
    }

    private void loadMenuItems() {
        // Reads the menu config of the current model id; only a MenuGroupConfig fills a new list
        // with title and default index, while any other config leaves the old list cleared and the
        // index at -1.
        defaultPeriodIndex = -1;
        MenuConfig menuConfig = AppCore.getMenuConfig(curveModel.getModelId());
        if (menuItems != null) {
            menuItems.clear();
        }
        if (menuConfig == null || (!(menuConfig instanceof MenuGroupConfig))) {
            return;
        }
        MenuGroupConfig menuGroup = (MenuGroupConfig) menuConfig;
        defaultPeriodIndex = menuGroup.getDefaultIndex();
        menuTitle = menuGroup.getTitle();
        int count = menuGroup.getItemCount();
        menuItems = new ArrayList(count);
        for (int i = 0; i < count; i++) {
            MenuItemConfig itemConfig = menuGroup.getItem(i);
            CurveMenuItem ci = new CurveMenuItem(itemConfig.getTitle(), itemConfig.getType(), itemConfig.getId(),
                    itemConfig.getIconId(), itemConfig.getPressedIconId(), itemConfig.getGroupId(),
                    itemConfig.getActionCode());
            menuItems.add(ci);
        }
    }

    /**
     * Static accessors reading the unit's private children, listener and tech type directly, with
     * no checks.
     */
    public static CurveGraph getGraphOf(CurveUnit unit) {
        return unit.graph;
    }

    public static CurveScale getScaleOf(CurveUnit unit) {
        return unit.curveScale;
    }

    public static CurveColorText getTargetOf(CurveUnit unit) {
        return unit.targetColorText;
    }

    public static CurveColorText getTarget2Of(CurveUnit unit) {
        return unit.target2ColorText;
    }

    public static CurveFloater getBottomFloaterOf(CurveUnit unit) {
        return unit.bottomFloater;
    }

    public static CurveFloater getLeftFloaterOf(CurveUnit unit) {
        return unit.leftFloater;
    }

    public static UnitActionListener getListenerOf(CurveUnit unit) {
        return unit.unitActionListener;
    }

    public static int getTechTypeOf(CurveUnit unit) {
        return unit.currentTechType;
    }
}
