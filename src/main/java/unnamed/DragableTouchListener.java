package unnamed;

import android.view.MotionEvent;

/** Told of the touches on a dragable list (plat's ColumnDragableListView): its table judges the drag. */
public interface DragableTouchListener {
    void onTouch(MotionEvent event);
}
