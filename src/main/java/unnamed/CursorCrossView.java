/*
 * Adds a horizontal line and a mark at the cross to the parent's cursor drawing, then lays the
 * pop-up over the whole frame.
 */
package unnamed;

import android.graphics.Canvas;

/** The K line's cursor: a cross, with its mark and pop-up. */
public class CursorCrossView extends CursorView {

    public CursorCrossView(Mode mode, int rows, int columns) {
        super(mode, rows, columns);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The grid, scales and vertical line come first, so the cross and the pop-up draw over
        // them.
        super.onDraw(canvas);
        if (cursorX >= 0) {
            canvas.drawLine(bounds.left, cursorY, bounds.right, cursorY, paint);
            if (crossHairHint != null) {
                crossHairHint.moveTo(cursorX, cursorY);
                crossHairHint.draw(canvas);
            }
        }
        if (tipView != null) {
            tipView.layout(bounds.left, bounds.top, bounds.right, bounds.bottom);
            tipView.draw(canvas);
        }
    }
}
