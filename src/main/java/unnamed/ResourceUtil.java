package unnamed;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.evtanix.android.theme.ThemeManager;

/**
 * The theme manager under the names that the older pages use (getDrawableId, getResId ...), and
 * drawable lookups by resource name.
 */
public class ResourceUtil extends ThemeManager {

    /** The fallback ids that callers pass to getResourceId: 0, no resource. */
    public static final int DRAWABLE_TYPE = 0;
    public static final int DEFAULT_DRAWABLE = 0;
    public static final int DEFAULT_RES_ID = 0;
    public static int defaultResId = 0;

    public static int getDrawableId(Context context, int drawableRes) {
        return getDrawableRes(context, drawableRes);
    }

    public static int getDrawableResId(Context context, int drawableRes) {
        return getDrawableRes(context, drawableRes);
    }

    public static int getResId(Context context, int drawableRes) {
        return getDrawableRes(context, drawableRes);
    }

    public static Drawable getDrawable(Context context, int drawableRes) {
        return context.getResources().getDrawable(getDrawableRes(context, drawableRes), context.getTheme());
    }

    /** 0 for the day theme, 1 for the night theme. */
    public static int getThemeType() {
        return getCurrentTheme();
    }

    public static Bitmap processBitmap(Bitmap bitmap) {
        return getTransformedBitmap(bitmap);
    }

    public static Bitmap transformBitmap(Bitmap bitmap) {
        return getTransformedBitmap(bitmap);
    }

    public static boolean isValid(String name) {
        return name != null && name.trim().length() > 0;
    }

    /**
     * The drawable named by a skin name ("folder/name.png" or "name"), or fallback when there
     * is none.
     */
    public static int getResourceId(String name, int fallback) {
        Context context = appContext();
        if (!isValid(name) || context == null) {
            return fallback;
        }
        String entry = name.substring(name.lastIndexOf('/') + 1);
        int dot = entry.indexOf('.');
        if (dot > 0) {
            entry = entry.substring(0, dot);
        }
        int id = context.getResources().getIdentifier(entry, "drawable", PackageNames.getPackageName(context));
        return id != 0 ? id : fallback;
    }

    static Context appContext() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
