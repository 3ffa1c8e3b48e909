package unnamed;

import android.content.Context;

import com.evtanix.android.theme.ThemeManager;

/** A colour of the current theme. */
public class ThemeColorUtil {
    public static int getColor(Context context, int colorRes) {
        return ThemeManager.getColor(context, colorRes);
    }
}
