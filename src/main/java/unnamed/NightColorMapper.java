package unnamed;

import android.util.SparseIntArray;

import com.landevex.theme.CommonThemeManager;

/**
 * The night side of the theme's colours: whether night mode is on, and the explicit night
 * colours that win over a resource's "_night" sibling.
 */
public class NightColorMapper {

    private static final SparseIntArray MAPPED_COLORS = new SparseIntArray();

    public static boolean isNightMode() {
        return CommonThemeManager.getCurrentTheme() == CommonThemeManager.NIGHT;
    }

    /** The explicit night colour of a colour resource, 0 when it has none. */
    public static int getMappedColor(int resId) {
        return MAPPED_COLORS.get(resId);
    }

    /** The night colour of a resource whose "_night" sibling resolved to nightValue. */
    public static int toNightColor(Integer nightValue, int resId) {
        return nightValue;
    }
}
