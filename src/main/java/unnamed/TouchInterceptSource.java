package unnamed;

import android.view.MotionEvent;

/** A view that pages horizontally (ViewScroller) and lets its children keep the touches they need. */
public interface TouchInterceptSource {

    /** A child that scrolls sideways itself: while it wants the touch, the pager doesn't take it. */
    interface InterceptTouchListener {
        boolean isInterceptTouch(MotionEvent event);
    }

    void addInterceptTouchListener(InterceptTouchListener listener);

    void removeInterceptTouchListener();
}
