package unnamed;

import android.content.res.Resources;

/** Column widths of the sliding lists: four columns share the screen beside the fixed first column. */
public class ColumnWidthHelper {

    /** A quarter of the screen width left of fixedWidth, or columnWidth where nothing is left. */
    public static int cutFourParts(int fixedWidth, int columnWidth) {
        int part = (Resources.getSystem().getDisplayMetrics().widthPixels - fixedWidth) / 4;
        return part > 0 ? part : columnWidth;
    }
}
