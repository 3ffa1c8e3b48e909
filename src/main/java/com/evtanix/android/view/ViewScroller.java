/*
 * Lays its children side by side, each one scroller-width wide, and shows one of them by moving
 * scrollX to a multiple of that width. A touch first passes onInterceptTouchEvent, which takes it
 * only for a sideways drag; onTouchEvent then follows the finger and, on release, picks a page by
 * position or fling speed. snapToScreenAnimate starts the Scroller toward that page, and
 * computeScroll steps it frame by frame until the end is reported. currentScreen is shared by all
 * these paths and by onLayout, which keeps the shown page aligned when the size changes.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

import unnamed.TouchInterceptSource;

/**
 * Pages side by side, one screen wide each (the first page's stock and fund tabs): a sideways drag
 * or a tab moves to the next page, which snaps into place. The listener hears the page that the
 * tab bar should show while moving, and that the move finished. A child that scrolls sideways
 * itself (TouchInterceptSource.InterceptTouchListener) keeps the touches that it claims.
 */
public class ViewScroller extends ViewGroup implements TouchInterceptSource {

    /** Hears the pages' moves. */
    public interface ScrollListener {
        void onViewChange(int index);

        void onViewLocked(boolean locked);

        void onNotifyTabbarShouldChange(int index);

        void onScrollFinished(boolean scrollFinished);
    }

    /**
     * Fling speed in pixels per second, since computeCurrentVelocity(1000) is used; a faster
     * release moves one page whatever the position.
     */
    private static final int SNAP_VELOCITY = 600;

    private final Scroller scroller;
    private final int touchSlop;
    private final List<InterceptTouchListener> interceptListeners = new ArrayList<>();
    private ScrollListener viewChangeListener;
    /**
     * Only its onScrollFinished is called; the two listeners may be the same object.
     */
    private ScrollListener scrollFinishedListener;
    private VelocityTracker velocityTracker;
    /**
     * The page shown, or the one being snapped to; onLayout scrolls back to it after a size
     * change.
     */
    private int currentScreen;
    /**
     * Set only by initViewIndexMap; the snap clamps to the larger of this and the child count.
     */
    private int pageCount;
    private boolean scrollable = true;
    private boolean dragging;
    /**
     * True from startScroll until computeScroll sees the end, so the finish is reported once and
     * onLayout does not jump mid-animation.
     */
    private boolean snapping;
    /**
     * lastX gives the step of each move; downX and downY decide whether a gesture is a sideways
     * drag.
     */
    private float lastX;
    private float downX;
    private float downY;

    public ViewScroller(Context context) {
        this(context, null);
    }

    public ViewScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setViewChangeListener(ScrollListener listener) {
        viewChangeListener = listener;
    }

    public void setOnScrollFinishedListener(ScrollListener listener) {
        scrollFinishedListener = listener;
    }

    /** Whether a drag moves the pages (a tab still does). */
    public void setmScrollable(boolean scrollable) {
        this.scrollable = scrollable;
        // The listener hears locked as the opposite of scrollable.
        if (viewChangeListener != null) {
            viewChangeListener.onViewLocked(!scrollable);
        }
    }

    /** Shows the page at once, without moving. */
    public void initWorkspace(int screen) {
        // Negatives become 0, with no upper clamp; before layout the width is 0 and onLayout
        // scrolls to this page later.
        currentScreen = Math.max(0, screen);
        scrollTo(currentScreen * getWidth(), 0);
    }

    /** Takes the pages that the scroller holds now. */
    public void initViewIndexMap() {
        pageCount = getChildCount();
    }


    /** Moves to the page; the listeners hear it, and that the move finished. */
    public void snapToScreenAnimate(int screen) {
        // Clamps to the last page, e.g. pageCount 3, two children and screen 5 give 2; screen -1
        // gives 0.
        int whichScreen = Math.max(0, Math.min(screen, Math.max(pageCount, getChildCount()) - 1));
        boolean changed = whichScreen != currentScreen;
        currentScreen = whichScreen;
        if (viewChangeListener != null) {
            // The tab bar is told even when the page stays the same; onViewChange only when it
            // changes.
            viewChangeListener.onNotifyTabbarShouldChange(whichScreen);
            if (changed) {
                viewChangeListener.onViewChange(whichScreen);
            }
        }
        // Measured from the present scrollX, so a half-dragged page snaps from where it is: width
        // 1080, target 1 and scrollX 700 give delta 380.
        int delta = whichScreen * getWidth() - getScrollX();
        // Already in place: the finish is reported at once, with no animation.
        if (delta == 0) {
            notifyScrollFinished();
            return;
        }
        snapping = true;
        // Duration in milliseconds equals the distance in pixels, capped at 400; the example above
        // runs 380 ms.
        scroller.startScroll(getScrollX(), 0, delta, 0, Math.min(Math.abs(delta), 400));
        invalidate();
    }

    private void notifyScrollFinished() {
        snapping = false;
        if (scrollFinishedListener != null) {
            scrollFinishedListener.onScrollFinished(true);
        }
    }

    @Override
    public void computeScroll() {
        // True while the animation runs; each frame scrolls and asks for another.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        } else if (snapping) {
            notifyScrollFinished();
        }
    }

    @Override
    public void addInterceptTouchListener(InterceptTouchListener listener) {
        // Null and repeated listeners are ignored.
        if (listener != null && !interceptListeners.contains(listener)) {
            interceptListeners.add(listener);
        }
    }

    @Override
    public void removeInterceptTouchListener() {
        interceptListeners.clear();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Every child gets the scroller's full width exactly; the height keeps the parent's mode.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.getMode(heightMeasureSpec)));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Child i spans i*width to (i+1)*width, e.g. width 1080 puts child 2 at 2160 to 3240.
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(i * width, 0, (i + 1) * width, child.getMeasuredHeight());
        }
        // Skipped while snapping so the running animation is not cut short.
        if (changed && !snapping) {
            scrollTo(currentScreen * width, 0);
        }
    }

    private boolean claimedByChild(MotionEvent event) {
        for (InterceptTouchListener listener : interceptListeners) {
            // The first listener that claims the event wins.
            if (listener.isInterceptTouch(event)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // While locked or claimed by a child, the touches go to the children.
        if (!scrollable || claimedByChild(event)) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = event.getY();
                // A touch during a running snap starts a drag at once, catching the moving pages.
                dragging = !scroller.isFinished();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(event.getX() - downX);
                // Sideways movement must pass the slop and beat the vertical one: dx 20, dy 30
                // stays with the child.
                if (dx > touchSlop && dx > Math.abs(event.getY() - downY)) {
                    dragging = true;
                    // Resetting lastX keeps the first move in onTouchEvent from jumping by the
                    // slop distance.
                    lastX = event.getX();
                }
                break;
            default:
                dragging = false;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Locked, the scroller takes no touches.
        if (!scrollable) {
            return false;
        }
        // Obtained lazily and recycled on up or cancel.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                lastX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // Positive when the finger moves left, moving forward; the scroll is clamped
                // between the first and last page.
                int delta = (int) (lastX - event.getX());
                lastX = event.getX();
                int max = Math.max(0, (getChildCount() - 1) * getWidth());
                scrollTo(Math.max(0, Math.min(max, getScrollX() + delta)), 0);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000);
                float velocity = velocityTracker.getXVelocity();
                // At least 1, so the division works before layout.
                int width = Math.max(1, getWidth());
                // Rounds to the nearest page: width 1080 and scrollX 600 give (600+540)/1080 = 1.
                int target = (getScrollX() + width / 2) / width;
                // Positive velocity means the finger moved right, back one page; counted from
                // currentScreen, not the rounded target, e.g. velocity 900 on page 1 gives 0.
                if (velocity > SNAP_VELOCITY && currentScreen > 0) {
                    target = currentScreen - 1;
                } else if (velocity < -SNAP_VELOCITY && currentScreen < getChildCount() - 1) {
                    target = currentScreen + 1;
                }
                snapToScreenAnimate(target);
                velocityTracker.recycle();
                velocityTracker = null;
                dragging = false;
                break;
            default:
                break;
        }
        // Every event is consumed while scrollable.
        return true;
    }
}
