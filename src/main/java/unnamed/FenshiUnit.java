package unnamed;

import android.graphics.Rect;

/**
 * The time-share chart's unit (CurveSurfaceView.getFenshiUnit): the area that the price curve
 * takes in the chart (getLayoutInfo; the order-book panel beside it aligns with its top), and the
 * listener that the chart's cell set to hear its measuring.
 */
public class FenshiUnit {

    private final Rect layoutInfo = new Rect();
    private ItemListener.MeasureFinishListener measureFinishListener;

    public Rect getLayoutInfo() {
        return layoutInfo;
    }

    /** The chart was laid out at that size: the price area is all of it. */
    public void setLayout(int width, int height) {
        layoutInfo.set(0, 0, width, height);
        if (measureFinishListener != null) {
            measureFinishListener.measureFinish();
        }
    }

    public void setMeasureFinishListener(ItemListener.MeasureFinishListener listener) {
        this.measureFinishListener = listener;
    }

    public ItemListener.MeasureFinishListener getMeasureFinishListener() {
        return measureFinishListener;
    }
}
