package unnamed;

import android.graphics.Paint;

public class TextUtil {
    public static String getFontHeight(Paint paint) {
        return null;
    }

    public static String getTextHeight(Paint paint) {
        return null;
    }

    public static String getTextWidth(Paint paint, String text) {
        return null;
    }

    public static boolean isTrue(String text) {
        return false;
    }
}
