package unnamed;

import android.view.View;

/**
 * Where a view stands: its x and y on the screen; a view not laid out yet (a popup's content before
 * it shows, as Transaction's guide bubble asks) gives its measured width and height instead.
 */
public class ViewLocationUtils {

    public static int[] getLocation(View view) {
        int[] location = new int[2];
        if (view == null) {
            return location;
        }
        if (view.getWidth() == 0 && view.getHeight() == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            location[0] = view.getMeasuredWidth();
            location[1] = view.getMeasuredHeight();
            return location;
        }
        view.getLocationOnScreen(location);
        return location;
    }
}
