package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/** Lets go of the pictures of views that left the screen: their image views show nothing until set again. */
public class ViewRecycler {

    private static final ViewRecycler INSTANCE = new ViewRecycler();

    public static ViewRecycler getInstance() {
        return INSTANCE;
    }

    public void recycle(ViewGroup group) {
        if (group == null) {
            return;
        }
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ImageView) {
                ((ImageView) child).setImageDrawable(null);
                child.setBackground(null);
            } else if (child instanceof ViewGroup) {
                recycle((ViewGroup) child);
            }
        }
    }
}
