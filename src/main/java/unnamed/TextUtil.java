package unnamed;

import android.graphics.Paint;

/** Text measures of a paint, and flags given as text. */
public class TextUtil {

    /** The height of a line of the paint's font, in pixels (rounded up). */
    public static int getFontHeight(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        return (int) Math.ceil(fm.descent - fm.ascent);
    }

    public static int getTextHeight(Paint paint) {
        return getFontHeight(paint);
    }

    /** The width of text in the paint, in pixels (rounded up). */
    public static int getTextWidth(Paint paint, String text) {
        return text == null ? 0 : (int) Math.ceil(paint.measureText(text));
    }

    /** A flag given as text: "1" or "true" (any case). */
    public static boolean isTrue(String text) {
        return text != null && ("1".equals(text.trim()) || "true".equalsIgnoreCase(text.trim()));
    }
}
