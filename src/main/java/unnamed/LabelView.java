package unnamed;

import android.graphics.Canvas;

/**
 * A unit's name line: the text it is given, or, as an indicator's label (setTechLabel), the name
 * of its unit's indicator; left-aligned (text gravity 0) or centred.
 */
public class LabelView extends ViewLayout implements ChartUnit.DataChangeListener {

    private String text = "";
    private int textGravity;
    private boolean techLabel;

    public void setTextGravity(int textGravity) {
        this.textGravity = textGravity;
    }

    public void setTechLabel(boolean techLabel) {
        this.techLabel = techLabel;
    }

    @Override
    public void onDataChanged(ChartUnit unit) {
        if (techLabel && unit instanceof TechUnit) {
            text = ((TechUnit) unit).getTechName();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = paint.measureText(text);
        float x = textGravity == 0 ? bounds.left : bounds.left + (bounds.width() - width) / 2;
        canvas.drawText(text, x, bounds.top - paint.ascent(), paint);
    }
}
