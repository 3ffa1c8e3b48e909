package unnamed;

import android.view.ViewGroup;

/** Inflates the layouts that page controls fill themselves from (the app context does it). */
public interface LayoutLoader {

    ViewGroup inflate(int layoutId);
}
