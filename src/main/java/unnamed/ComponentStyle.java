/*
 * Holds the colours and line width that a drawn control paints with; only createDefault sets them,
 * so a style made with new reads zero for all three.
 */
package unnamed;

import android.graphics.Color;

/** How a drawn control paints: its colours and line width. */
public class ComponentStyle {

    private int foregroundColor;
    private int backgroundColor;
    private float lineWidth;

    /**
     * White foreground on black, line width 1.
     */
    public static ComponentStyle createDefault() {
        ComponentStyle style = new ComponentStyle();
        style.foregroundColor = Color.WHITE;
        style.backgroundColor = Color.BLACK;
        style.lineWidth = 1f;
        return style;
    }

    public int getForegroundColor() {
        return foregroundColor;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public float getLineWidth() {
        return lineWidth;
    }
}
