package unnamed;

import android.view.View;

/** The rows of an HXSlideListView. */
public interface SlideListAdapter {
    int getCount();

    /** The row at position, made anew or from convertView. */
    View getView(int position, View convertView);
}
