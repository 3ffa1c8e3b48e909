package unnamed;

import android.graphics.Canvas;

import com.evtanix.android.component.curve.view.CurveCursor;
import com.evtanix.android.component.curve.view.CurveFloater;
import com.evtanix.android.component.curve.view.CurveScale;

import java.util.ArrayList;
import java.util.List;

/**
 * A unit's chart frame with its cursor: the frame divided into rows and columns by grid lines,
 * the scales and floaters that go with the cursor, its label, icon and spacer, and the listener
 * that refreshes them when the cursor moves.
 */
public class CursorView extends CurveCursor {

    protected final int rows;
    protected final int columns;
    protected final List<CurveScale> scales = new ArrayList<>();
    protected final List<CurveFloater> floaters = new ArrayList<>();
    protected CursorRefreshListener refreshListener;
    protected CrossHairHint crossHairHint;
    protected TipView tipView;
    protected LabelView labelView;
    protected IconView iconView;
    protected SpacerView spacerView;

    public CursorView(Mode mode, int rows, int columns) {
        super(mode);
        this.rows = rows;
        this.columns = columns;
        paint.setColor(0xff888888);
    }

    public void setStrokeWidth(float width) {
        paint.setStrokeWidth(width);
    }

    public void setRefreshListener(CursorRefreshListener listener) {
        this.refreshListener = listener;
    }

    public void setCrossHairHint(CrossHairHint hint) {
        this.crossHairHint = hint;
    }

    public void setTipView(TipView tipView) {
        this.tipView = tipView;
    }

    public void setLabelView(LabelView labelView) {
        this.labelView = labelView;
    }

    public void setIconView(IconView iconView) {
        this.iconView = iconView;
    }

    public void setSpacerView(SpacerView spacerView) {
        this.spacerView = spacerView;
    }

    public void addScale(CurveScale scale) {
        scales.add(scale);
    }

    public void addFloater(CurveFloater floater) {
        floaters.add(floater);
    }

    @Override
    public void moveTo(float x, float y) {
        super.moveTo(x, y);
        if (refreshListener != null) {
            refreshListener.onCursorMoved(x, y);
        }
    }

    /** The value that height y of the frame stands for, between the unit's lowest and highest. */
    public double valueAt(float y) {
        if (unit == null || bounds.height() == 0) {
            return 0;
        }
        return unit.getMaxValue() - (y - bounds.top) * (unit.getMaxValue() - unit.getMinValue()) / bounds.height();
    }

    /** The grid, the scales and floaters, then the cursor's line(s). */
    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 1; i < rows; i++) {
            float y = bounds.top + (float) bounds.height() * i / rows;
            canvas.drawLine(bounds.left, y, bounds.right, y, paint);
        }
        for (int i = 1; i < columns; i++) {
            float x = bounds.left + (float) bounds.width() * i / columns;
            canvas.drawLine(x, bounds.top, x, bounds.bottom, paint);
        }
        for (CurveScale scale : scales) {
            scale.layout(bounds.left, bounds.top, bounds.right, bounds.bottom);
            scale.draw(canvas);
        }
        if (cursorX >= 0) {
            canvas.drawLine(cursorX, bounds.top, cursorX, bounds.bottom, paint);
            for (CurveFloater floater : floaters) {
                floater.show(canvas, bounds, cursorY, valueAt(cursorY));
            }
        }
    }
}
