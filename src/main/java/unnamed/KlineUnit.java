package unnamed;

import android.view.MotionEvent;

import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.galdabex.component.PSKlineHeadView;

/**
 * The K-line page's unit: its period (periodType; 5 the day line), its orientation, the head that
 * shows the pointed K line, and the rights adjustment (cfq: 0 none, 1 forward, 2 backward) whose
 * listener hears each change before (onCFQChangedBefore) and after it (onCFQStateChanged).
 */
public class KlineUnit extends ChartUnit {

    /** Hears a change of the rights adjustment. */
    public interface CfqChangeListener {
        void onCFQChangedBefore();

        void onCFQStateChanged(int cfqState);
    }

    /** The figures that the head names (HeadLineData's names) by field id; 11, the close, it shows first. */
    private static final int[] FIGURE_IDS = {11, 7, 8, 9, 13, 19};
    private static final String[] FIGURE_NAMES = {"收", "开", "高", "低", "量", "额"};

    private int periodType = 5;
    private Object headView;
    private CfqChangeListener cfqChangeListener;
    private int cfqState;
    private boolean background;
    private int lastCursorAction;
    private android.view.View techArea;
    private IndicatorChart indicatorChart;
    private ColumnView columnView;
    private KlineDataListener klineDataListener;
    private KlineDataSet dataSet;

    public void setIndicatorChart(IndicatorChart chart) {
        this.indicatorChart = chart;
    }

    public void setColumnView(ColumnView columnView) {
        this.columnView = columnView;
    }

    /** Hears each K-line answer (null: none). */
    public void setKlineDataListener(KlineDataListener listener) {
        this.klineDataListener = listener;
    }

    public ColumnView getColumnView() {
        return columnView;
    }

    public KlineDataSet getDataSet() {
        return dataSet;
    }

    /** The K lines of an answer: the chart, the labels and the data listener hear them. */
    public void setDataSet(KlineDataSet dataSet) {
        this.dataSet = dataSet;
        Double[] range = dataSet.getPriceRange();
        notifyDataChanged(range == null ? 0 : range[0], range == null ? 0 : range[1]);
        if (klineDataListener != null) {
            klineDataListener.onKlineData(this);
        }
    }

    /** The view that the indicator chart takes (the chart cell's indicator list stands below its top). */
    public android.view.View getTechArea() {
        return techArea;
    }

    public void setTechArea(android.view.View techArea) {
        this.techArea = techArea;
    }

    public int getPeriodType() {
        return periodType;
    }

    /** The view that shows the pointed K line's figures. */
    public void setHeadView(Object headView) {
        this.headView = headView;
    }

    /** The head shows the latest K line of an answer: each named figure, "--" where the answer has none. */
    public void showFigures(StuffTableStruct answer) {
        if (!(headView instanceof PSKlineHeadView)) {
            return;
        }
        HeadTextModel model = new HeadTextModel();
        for (int i = 0; i < FIGURE_IDS.length; i++) {
            String[] values = answer.getData(FIGURE_IDS[i]);
            int[] colors = answer.getDataColor(FIGURE_IDS[i]);
            int last = values == null ? -1 : values.length - 1;
            int color = last >= 0 && colors != null && colors.length > last ? ColorResolver.forFlag(colors[last]) : ThemeColors.textColor;
            model.putItem(FIGURE_IDS[i], new HeadTextItem(FIGURE_NAMES[i], ThemeColors.labelColor, last >= 0 ? values[last] : "--", color));
        }
        ((PSKlineHeadView) headView).setHeadTextModel(model);
        ((PSKlineHeadView) headView).invalidate();
    }

    public void setCfqChangeListener(CfqChangeListener listener) {
        this.cfqChangeListener = listener;
    }

    /** Applies the rights adjustment again; the listener hears it. */
    public void refreshCfq() {
        if (cfqChangeListener != null) {
            cfqChangeListener.onCFQChangedBefore();
            cfqChangeListener.onCFQStateChanged(cfqState);
        }
    }

    /** The chart was touched: the cursor action (show, move, hide) at event. */
    public void onCurveViewClicked(Object view, int cursorAction, MotionEvent event) {
        lastCursorAction = cursorAction;
        if (cursorView != null && event != null) {
            cursorView.moveTo(event.getX(), event.getY());
        }
    }

    public void onPageBackground() {
        background = true;
    }
}
