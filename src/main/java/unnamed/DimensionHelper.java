/*
 * Reads dimension resources in pixels from the application context that ResourceUtil supplies.
 * When there is no such context it falls back to the system resources, which hold only framework
 * resources. The many getters reduce to three Resources calls: getDimension for a float,
 * getDimensionPixelSize for rounded ints and getDimensionPixelOffset for truncated ints.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;

/** Dimension resources in pixels, read from the application's resources. */
public class DimensionHelper {

    /**
     * Both names refer to the same object; every method is static, so neither is needed to call
     * them.
     */
    public static final DimensionHelper instance = new DimensionHelper();
    public static final DimensionHelper INSTANCE = instance;

    private static Resources resources() {
        Context context = ResourceUtil.appContext();
        // The application context is fetched again on each call.
        return context != null ? context.getResources() : Resources.getSystem();
    }

    /** The dimension as a float in pixels. */
    public static float getDimension(int dimenRes) {
        return resources().getDimension(dimenRes);
    }

    public static float getFloat(int dimenRes) {
        return getDimension(dimenRes);
    }

    /** The dimension rounded to whole pixels, at least 1 when it is not 0. */
    public static int getPixelSize(int dimenRes) {
        // The value is rounded to the nearest pixel: 10.6 px gives 11, and 0.3 px gives 1 rather
        // than 0.
        return resources().getDimensionPixelSize(dimenRes);
    }

    public static int getDimensionPixelSize(int dimenRes) {
        return getPixelSize(dimenRes);
    }

    public static int getDimenPx(int dimenRes) {
        return getPixelSize(dimenRes);
    }

    public static int getDimensionPixel(int dimenRes) {
        return getPixelSize(dimenRes);
    }

    public static int getPixel(int dimenRes) {
        return getPixelSize(dimenRes);
    }

    public static int getPx(int dimenRes) {
        return getPixelSize(dimenRes);
    }

    public static int getPxSize(int dimenRes) {
        return getPixelSize(dimenRes);
    }

    public static int getDimen(int dimenRes) {
        return getPixelSize(dimenRes);
    }

    /** The dimension truncated to whole pixels. */
    public static int getDimensionOffset(int dimenRes) {
        // The value is truncated: 10.6 px gives 10, and 0.3 px gives 0.
        return resources().getDimensionPixelOffset(dimenRes);
    }

    public static class Converter {
        public static int toPx(int dimenRes) {
            return getPixelSize(dimenRes);
        }
    }

    public static class Scale {
        /**
         * Despite sharing the outer name, this returns the unrounded float from getDimension.
         */
        public static float getPixelSize(int dimenRes) {
            return getDimension(dimenRes);
        }
    }
}
