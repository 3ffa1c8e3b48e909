/*
 * Draws a fast-scroll track and thumb along the right edge, on top of its children, for a ListView
 * that the caller attaches and whose scroll callbacks it forwards through onScroll and
 * onScrollStateChanged. Fast scrolling counts as active only while the list's own vertical
 * scrollbar is disabled, which doFastScrollBarStatus sets up when the list has no items or 40 or
 * more. Scrolling the list moves the thumb in proportion to the list position. A thumb drag is
 * captured in onInterceptTouchEvent and handled in onTouchEvent, which maps the thumb position
 * back to a list selection. A main-looper handler hides the thumb 3 seconds after the list goes
 * idle or a drag ends, unless the always-show state is set.
 */
package com.galdabex.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.galdabex.component.PSSelfStocksView;

import unnamed.AppResources;

public class PSFastScrollView extends FrameLayout {
    // 显示ScrollBar
    public static final int FLAG_SHOW_SCROLLBAR = 1;
    // 隐藏ScrollBar
    public static final int FLAG_HIDE_SCROLLBAR = 2;
    // 始终显示ScrollBar
    public static final int FLAG_SHOW_SCROLLBAR_ALWAYS = 3;
    // 触摸屏幕
    public static final int FLAG_TOUCH_SCREEN = 1;
    // 触摸抬起
    public static final int FLAG_TOUCH_UP = 2;

    /**
     * Starts at -1 and returns to -1 after onBackground; otherwise it holds one of the
     * FLAG_*_SCROLLBAR values. FLAG_SHOW_SCROLLBAR_ALWAYS is sticky: showThumb, hideThumb and
     * onBackground leave it in place, and only setScrollBarState replaces it.
     */
    private int scrollBarState = -1;

    /**
     * Top edge of the thumb in this view's pixels. During a drag it is clamped to
     * 0..getHeight()-thumbHeight; otherwise onScroll sets it in proportion to the list position.
     */
    private float thumbY;

    /*
	 * 以下变量标志当前ListView状态
	 * 
	 * -1 未给出 1 触摸屏幕 2 触摸抬起/无touch
	 */
    private int touchStatus = -1;

    /**
     * Null until setListViewListener is called and again after onRemove; isFastScrollActive
     * returns false while it is null.
     */
    private ListView listView;
    private int listContentHeight = 0;

    // ////////// 绘制下拉条的颜色、大小等属性///////////////////
    private Paint paint;
    private float trackWidth;
    private int thumbWidth;
    private float thumbInset;
    private int thumbHeight;
    private RectF trackRect;
    private int thumbColor;
    private int trackColor;
    /**
     * Shifts the track, the thumb and the touch hit zone left from the right edge; onForeground
     * resets it to 0.
     */
    private int rightOffset = 0;
    // ///////////////////////////////////////////////

    private boolean dragging;

    /**
     * Last first-visible position seen by onScroll; the thumb is only recomputed when this
     * changes.
     */
    private int firstVisibleItem;
    private int visibleItemCount = 0;

    /**
     * Only FLAG_HIDE_SCROLLBAR messages do anything. cancelPendingHide clears every queued
     * message, so each new 3 s hide replaces the previous one instead of stacking.
     */
    private Handler hideHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case FLAG_HIDE_SCROLLBAR:
                    hideThumb();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * -1 means no position has been chosen during the current drag; it also suppresses repeated
     * setSelection calls for the same position.
     */
    private int lastSelection = -1;

    private void cancelPendingHide() {
        hideHandler.removeCallbacksAndMessages(null);
    }

    public void setListViewListener(ListView listView) {
        this.listView = listView;
    }

    public PSFastScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    public PSFastScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public PSFastScrollView(Context context) {
        super(context);

        initAttributes(context, null);
    }

    /**
     * Reads style indexes 0 to 5, each falling back to a resource default when it is absent.
     * trackRect is a single rectangle that drawTrack and drawThumb each reset before drawing.
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        paint = new Paint();
        trackRect = new RectF();

        if (attrs != null) {
            TypedArray attr = context.obtainStyledAttributes(attrs,
                    AppResources.styleable.CustomFastScrollView);
            thumbColor = attr.getColor(
                    0, getResources()
                            .getColor(2131101617));
            thumbWidth = attr
                    .getDimensionPixelSize(5,
                            getResources().getDimensionPixelSize(
                                    2131167707));
            thumbHeight = attr.getDimensionPixelSize(
                    1,
                    getResources().getDimensionPixelSize(2131166964));
            thumbInset = attr
                    .getDimensionPixelSize(2,
                            getResources().getDimensionPixelSize(
                                    2131167706));
            trackWidth = attr.getDimensionPixelSize(
                    4, getResources()
                            .getDimensionPixelSize(2131167708));
            // Half the gap between track and thumb width, e.g. a 12px track and a 6px thumb give
            // 3px. drawThumb insets the thumb by this amount on each side, centring it.
            thumbInset = (float) ((trackWidth - thumbWidth) / 2.0);
            trackColor = attr.getColor(
                    3, getResources()
                            .getColor(2131101616));
            attr.recycle();
        } else {
            thumbColor = getResources().getColor(2131101617);
            thumbWidth = getResources().getDimensionPixelSize(
                    2131167707);
            thumbHeight = getResources().getDimensionPixelSize(
                    2131166964);
            thumbInset = getResources().getDimensionPixelSize(
                    2131167706);
            trackWidth = getResources().getDimensionPixelSize(
                    2131167708);
            // Same centring as in the attribute path.
            thumbInset = (float) ((trackWidth - thumbWidth) / 2.0);
            trackColor = getResources().getColor(2131101616);
        }
    }

    /**
     * Refuses to hide during a drag, so a delayed hide that arrives while the finger is down
     * leaves the thumb visible.
     */
    private void hideThumb() {
        if (scrollBarState != FLAG_SHOW_SCROLLBAR_ALWAYS && !dragging) {
            scrollBarState = FLAG_HIDE_SCROLLBAR;
            invalidate();
        }
    }

    private void showThumb() {
        if (scrollBarState != FLAG_SHOW_SCROLLBAR_ALWAYS) {
            scrollBarState = FLAG_SHOW_SCROLLBAR;
            invalidate();
        }
    }

    /**
     * Does not invalidate; the change shows on the next redraw.
     */
    public void setFastScrollBarShowAlways() {
        scrollBarState = FLAG_SHOW_SCROLLBAR_ALWAYS;
    }

    public void resetThumbY() {
        thumbY = 0;
    }

    public void setThumbH(int h) {
        this.thumbHeight = h;
    }

    public void setListViewContentHeight(int h) {
        listContentHeight = h;
    }

    /**
     * Draws the thumb only when it is shown and fast scroll is active, or when it is always shown;
     * otherwise it repaints the track. Example: width 400, offset 0, thumb 6, inset 3 gives a
     * thumb spanning x 391 to 397, centred in a 12px track at 388 to 400.
     */
    private void drawThumb(Canvas canvas) {
        // 绘制
        if ((scrollBarState == FLAG_SHOW_SCROLLBAR && isFastScrollActive())
                || scrollBarState == FLAG_SHOW_SCROLLBAR_ALWAYS) {
            if (dragging) {
                paint.setColor(thumbColor);
            } else {
                paint.setColor(thumbColor);
            }

            trackRect.set(getWidth() - thumbWidth - rightOffset - thumbInset, thumbY,
                    getWidth() - rightOffset - thumbInset, thumbY + thumbHeight);
            canvas.drawRect(trackRect, paint);
        } else {
            drawTrack(canvas);
        }
    }

    /**
     * The track is drawn first so the thumb paints over it.
     */
    private void drawFastScroll(Canvas canvas) {
        drawTrack(canvas);
        drawThumb(canvas);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawing after the children keeps the bar on top of the list.
        super.dispatchDraw(canvas);
        drawFastScroll(canvas);
    }

    /**
     * 绘制下拉条
     *
     * @param canvas
     */
    private void drawTrack(Canvas canvas) {
        paint.setColor(trackColor);

        trackRect.set(getWidth() - trackWidth - rightOffset, 0, getWidth()
                - rightOffset, getHeight());
        canvas.drawRect(trackRect, paint);
    }

    /**
     * Moves the thumb only when a list is attached, the list has at least 40 items or the bar is
     * always shown, and the first visible item has changed. Example with integer math: height 800,
     * thumb 50, total 100, visible 10, first 45 gives (750*45)/90 = 375.
     */
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        if (listView != null
                && (totalItemCount >= 40 || scrollBarState == FLAG_SHOW_SCROLLBAR_ALWAYS)
                && firstVisibleItem != this.firstVisibleItem) {
            this.firstVisibleItem = firstVisibleItem;
            // 只有滑动列表时，下拉条才进行更新
            // 当拖拽下拉条时，下拉条不更新
            if ((totalItemCount - visibleItemCount) > 0 && !dragging) {
                thumbY = ((getHeight() - thumbHeight) * firstVisibleItem / (totalItemCount - visibleItemCount));
            }

            // 当有触摸事件时，下拉条才显示
            if (touchStatus != -1) {
                showThumb();
            }
        }
        // visibleItemCount is refreshed on every callback, even when nothing else changed, for
        // later use by setSelectionByFraction.
        this.visibleItemCount = visibleItemCount;

        invalidate();
    }

    /**
     * Cancels any pending hide and returns the touch and bar state to -1, except that the
     * always-show state is kept.
     */
    public void onBackground() {
        cancelPendingHide();
        touchStatus = -1;

        if (scrollBarState != FLAG_SHOW_SCROLLBAR_ALWAYS) {
            scrollBarState = -1;
        }
    }

    /**
     * Detaches the list and the handler; after this, isFastScrollActive returns false.
     */
    public void onRemove() {
        listView = null;
        // Ends an open drag: the cancel sent on detach then skips the handler nulled below.
        dragging = false;
        if (hideHandler != null) {
            hideHandler.removeCallbacksAndMessages(null);
            hideHandler = null;
        }
    }

    /**
     * Acts only while fast scroll is active. On idle it pins the thumb to the top when the list is
     * at position 0. If no drag is in progress, it clears the touch state and schedules a hide
     * 3000 ms later, replacing any earlier one.
     */
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (isFastScrollActive()) {

            cancelPendingHide();
            switch (scrollState) {
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    if (listView.getFirstVisiblePosition() == 0) {
                        thumbY = 0;
                        invalidate();
                    }

                    if (!dragging) {
                        touchStatus = -1;

                        Message msg = hideHandler.obtainMessage();
                        msg.what = FLAG_HIDE_SCROLLBAR;
                        hideHandler.sendMessageDelayed(msg, 3000);
                    }
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * On down or move, the gesture is taken from the list when the touch lands within thumbWidth*3
     * of the right edge (less the offset) and within 10px above or below the thumb. Example: width
     * 400 and thumb 6 give x from 382 to 400. Returning true sends the rest of the gesture to
     * onTouchEvent.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        final float x = e.getX();
        final float y = e.getY();

        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // The scrollbar mode is refreshed first, so isFastScrollActive below reflects the
                // list's current item count.
                doFastScrollBarStatus();
                touchStatus = 1;
                if (isFastScrollActive()) {
                    if (x >= getWidth() - rightOffset - (thumbWidth * 3)
                            && x <= getWidth() - rightOffset
                            && y >= thumbY - 10 && y <= thumbY + thumbHeight + 10) {
                        dragging = true;
                        invalidate();
                        return true;
                    } else {
                        dragging = false;
                    }
                }
                break;
            default:
                break;
        }

        // Returning false leaves the gesture with the list.
        return false;
    }

    public void onForeground() {
        doFastScrollBarStatus();

        rightOffset = 0;

    }

    /**
     * A list with 1 to 39 items keeps its own scrollbar. An empty list, or one with 40 or more
     * items, has it disabled, and that is what makes isFastScrollActive true.
     */
    public void doFastScrollBarStatus() {
        if (listView != null) {
            if (listView.getCount() < 40 && listView.getCount() != 0) {
                listView.setVerticalScrollBarEnabled(true);
            } else {
                listView.setVerticalScrollBarEnabled(false);
            }
        }
    }

    private boolean isFastScrollActive() {
        if (listView == null) {
            return false;
        }

        return !listView.isVerticalScrollBarEnabled();
    }

    /**
     * Takes a fraction from 0 to 1 and truncates fraction*(count - visible + 1) to a position.
     * Example: count 100, visible 10, fraction 0.5 gives 45.5, which becomes 45.
     */
    private void setSelectionByFraction(float y) {
        if (listView != null) {
            int firstSelection = (int) (y * (listView.getCount() - visibleItemCount + 1));

            if (lastSelection != firstSelection) {
                lastSelection = firstSelection;
                listView.setSelection(firstSelection);
            }
        }
    }

    /**
     * Always returns true so that this view keeps receiving the move and up events after a down.
     */
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        int x = (int) e.getX();
        int y = (int) e.getY();

        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchStatus = 1;
                // Same hit zone as in onInterceptTouchEvent.
                if (x >= getWidth() - rightOffset - (thumbWidth * 3)
                        && x <= getWidth() - rightOffset && y >= thumbY - 10
                        && y <= thumbY + thumbHeight + 10) {
                    dragging = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                touchStatus = 1;
                if (dragging) {
                    int height = getHeight();

                    // Centres the thumb on the finger, then clamps it inside the view.
                    thumbY = e.getY() - (thumbHeight / 2.0F);

                    if (thumbY < 0) {
                        thumbY = 0;
                    } else if (thumbY + thumbHeight > height) {
                        thumbY = height - thumbHeight;
                    }
                    // Example: height 800, thumb 50, finger at 400 gives thumbY 375 and a fraction
                    // of 375/750 = 0.5.
                    setSelectionByFraction(thumbY / (height - thumbHeight));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Up or cancel only has an effect when it ends a drag.
                if (dragging) {
                    dragging = false;
                    touchStatus = 2;

                    // Still -1 if no move happened during this drag; the list then stays put.
                    if (listView != null && lastSelection != -1) {
                        // Clamps to 0 before reapplying the final position, then resets to -1 for
                        // the next drag.
                        lastSelection = (lastSelection > 0 ? lastSelection : 0);
                        listView.setSelection(lastSelection);
                        lastSelection = -1;
                    }

                    // The parent must be a PSSelfStocksView, because the cast below asks it to
                    // refresh its table rows once the drag settles.
                    invalidate();

                    ((PSSelfStocksView) getParent()).refreshTableItems();

                    // Replaces any pending hide with a fresh 3 s delay.
                    cancelPendingHide();

                    Message msg = hideHandler.obtainMessage();
                    msg.what = FLAG_HIDE_SCROLLBAR;
                    hideHandler.sendMessageDelayed(msg, 3000);
                }

                break;
            default:
                break;
        }

        return true;

    }

    public boolean isDragging() {
        return dragging;
    }

    /**
     * Returns -1 if no touch has happened since idle or background, 1 while touching, and 2 after
     * a drag ends.
     */
    public int getTouchStatus() {
        return touchStatus;
    }

    /**
     * Sets the state directly, including leaving always-show, and does not invalidate.
     */
    public void setScrollBarState(int scrollBarState) {
        this.scrollBarState = scrollBarState;
    }
}
