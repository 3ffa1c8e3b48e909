/*
 * Holds one pad node's bounds, number and image, and keeps the image's background tint in step
 * with two flags: setChecked and setError each store their flag and then repaint through tint.
 */
package unnamed;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.widget.ImageView;

/**
 * One of the nine nodes of the gesture-password pad: its bounds on the pad, its number (1 to 9)
 * and the image that shows it; a touched node is tinted, a node of a wrong gesture red.
 */
public class PatternDot {
    private static final int CHECKED_TINT = Color.rgb(0x33, 0x99, 0xff);
    private static final int ERROR_TINT = Color.rgb(0xff, 0x44, 0x33);
    private final int left;
    private final int right;
    private final int top;
    private final int bottom;
    private final ImageView image;
    private final int number;
    private boolean checked;
    private boolean error;

    public PatternDot(int left, int right, int top, int bottom, ImageView image, int number) {
        this.left = left;
        this.right = right;
        this.top = top;
        this.bottom = bottom;
        this.image = image;
        this.number = number;
    }

    public int getBottom() { return bottom; }
    /**
     * Centre as a float, so an odd span keeps its half: left 10 and right 21 give 15.5.
     */
    public float getCenterX() { return (left + right) / 2f; }
    public float getCenterY() { return (top + bottom) / 2f; }
    public int getLeft() { return left; }
    public int getNumber() { return number; }
    public int getRight() { return right; }
    public int getTop() { return top; }
    public boolean isChecked() { return checked; }

    /**
     * Unchecking also drops the error flag, so a cleared node goes back to no tint instead of
     * staying red.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
        if (!checked) {
            error = false;
        }
        tint();
    }

    public void setError(boolean error) {
        this.error = error;
        tint();
    }

    /**
     * Error wins over checked, and with neither flag set the filter is removed; SRC_ATOP tints
     * only the background's drawn pixels, and with no image or background nothing happens.
     */
    private void tint() {
        if (image == null || image.getBackground() == null) {
            return;
        }
        if (error) {
            image.getBackground().setColorFilter(ERROR_TINT, PorterDuff.Mode.SRC_ATOP);
        } else if (checked) {
            image.getBackground().setColorFilter(CHECKED_TINT, PorterDuff.Mode.SRC_ATOP);
        } else {
            image.getBackground().clearColorFilter();
        }
    }
}
