package unnamed;

import android.view.MotionEvent;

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
