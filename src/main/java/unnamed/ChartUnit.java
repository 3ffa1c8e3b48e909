package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A unit of the K-line page (the K line's, an indicator's): the layout that holds one chart with
 * its name label, indicator icon and cursor, the request id of its page, the range of the values
 * it shows, and the listeners that hear its data change.
 */
public class ChartUnit extends ViewLayout {

    /** Hears a unit's data change (the chart and the labels that show it). */
    public interface DataChangeListener {
        void onDataChanged(ChartUnit unit);
    }

    protected int pageId;
    protected LabelView labelView;
    protected IconView iconView;
    protected CursorView cursorView;
    private final List<DataChangeListener> dataChangeListeners = new ArrayList<>();
    private double minValue;
    private double maxValue;

    public void setPageId(int pageId) {
        this.pageId = pageId;
    }

    public void setLabelView(LabelView labelView) {
        this.labelView = labelView;
    }

    public void setIconView(IconView iconView) {
        this.iconView = iconView;
    }

    public void setCursorView(CursorView cursorView) {
        this.cursorView = cursorView;
    }

    public void addDataChangeListener(DataChangeListener listener) {
        if (!dataChangeListeners.contains(listener)) {
            dataChangeListeners.add(listener);
        }
    }

    public double getMinValue() {
        return minValue;
    }

    public double getMaxValue() {
        return maxValue;
    }

    /** New values between min and max: the listeners hear it. */
    protected void notifyDataChanged(double min, double max) {
        minValue = min;
        maxValue = max;
        for (DataChangeListener listener : new ArrayList<>(dataChangeListeners)) {
            listener.onDataChanged(this);
        }
    }
}
