package unnamed;

import android.graphics.Canvas;

/**
 * The cursor's pop-up: the pointed K line's price, and its difference to the previous line where
 * the stock shows one (setShowDiff); its default text until the cursor points at a line.
 */
public class TipView extends ViewLayout {

    private String defaultText = "";
    private boolean showDiff = true;
    private String text;

    public void setDefaultText(String defaultText) {
        this.defaultText = defaultText;
    }

    public void setShowDiff(boolean showDiff) {
        this.showDiff = showDiff;
    }

    /** The pointed line's price, with its difference to the previous one. */
    public void setValues(double price, double previous) {
        text = String.format("%.2f", price) + (showDiff ? String.format(" %+.2f", price - previous) : "");
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawText(text != null ? text : defaultText, bounds.left, bounds.top - paint.ascent(), paint);
    }
}
