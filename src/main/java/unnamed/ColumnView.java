package unnamed;

import android.content.Context;
import android.graphics.Canvas;

/** The band over the K line that the cursor points at (one line's width), over the chart. */
public class ColumnView extends ViewLayout {

    private float columnX = -1;
    private float columnWidth;

    public ColumnView(Context context) {
        paint.setColor(0x22888888);
        columnWidth = 4 * context.getResources().getDisplayMetrics().density;
    }

    /** Shows the band at x (a negative x hides it). */
    public void setColumn(float x) {
        columnX = x;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (columnX >= 0) {
            canvas.drawRect(columnX - columnWidth / 2, bounds.top, columnX + columnWidth / 2, bounds.bottom, paint);
        }
    }
}
