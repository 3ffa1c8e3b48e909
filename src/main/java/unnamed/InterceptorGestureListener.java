/*
 * Handles a fling on the interceptor's list. When a row is being dragged and the fling moves
 * rightward, it compares the fling's end x with half of the dragged view's drawing rect. Past that
 * point it stops the drag, passes the row's source position to the remove listener and restores
 * the row heights through the interceptor.
 */
package unnamed;

import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.evtanix.plat.android.ui.component.AndroidTouchInterceptor;

/**
 * Removes the dragged row of a list when it is flung to the right beyond half of its width (the
 * swipe-to-delete of AndroidTouchInterceptor).
 */
public class InterceptorGestureListener extends GestureDetector.SimpleOnGestureListener {

    private final AndroidTouchInterceptor interceptor;

    public InterceptorGestureListener(AndroidTouchInterceptor interceptor) {
        this.interceptor = interceptor;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        ImageView dragView = AndroidTouchInterceptor.getDragView(interceptor);
        // Returning false for a leftward or zero-speed fling, or when nothing is dragged, leaves
        // the event to other handling.
        if (dragView == null || velocityX <= 0) {
            return false;
        }
        Rect r = AndroidTouchInterceptor.getHitRect(interceptor);
        // This overwrites the interceptor's own Rect. r.right is the drag view's right edge in its
        // own coordinates, which is its width when unscrolled. With width 401, the integer half is
        // 200, so a fling ending at x 201 removes the row.
        dragView.getDrawingRect(r);
        if (e2.getX() > r.right / 2) {
            AndroidTouchInterceptor.stopDrag(interceptor);
            RemoveListener listener = AndroidTouchInterceptor.getRemoveListener(interceptor);
            if (listener != null) {
                listener.remove(AndroidTouchInterceptor.getSrcPosition(interceptor));
            }
            AndroidTouchInterceptor.restoreItemHeights(interceptor, true);
            return true;
        }
        return false;
    }
}
