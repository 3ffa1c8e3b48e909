/*
 * Lets a ListView scroll its rows' extra columns sideways together, while the list itself keeps
 * vertical scrolling. Each child that is a ScrollableColumnHeader supplies a scrollable view.
 * onTouchEvent turns a mostly horizontal drag into offsets that itemScrollBy applies to every such
 * row and to the separate list header, so all stay aligned. On release the columns either snap to
 * a column edge or fling. A Scroller drives both; computeScroll polls it each frame and copies its
 * position into the rows through computeItemsScroll. Column sizes and scroll limits come from the
 * first such child.
 */
package com.evtanix.plat.android.ui.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Scroller;
import android.widget.TextView;

import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.DragableTouchListener;
import unnamed.Logger;
import unnamed.ScrollableColumnHeader;
import unnamed.StyleableAttrs;
import unnamed.TipHideTask;

public class ColumnDragableListView extends ListView implements AbsListView.OnScrollListener {
    private Paint paint;
    /**
     * X of the last processed move, updated on each drag step so every move scrolls only by the
     * distance since the previous event.
     */
    private float downX;
    /**
     * Horizontal offset last applied to the rows by itemScrollBy or computeItemsScroll.
     */
    private int scrollOffset;
    /**
     * Where the gesture started; a move is judged horizontal by its distance from here, not from
     * the previous event.
     */
    private float startX, startY;
    /**
     * Column reached by the last completed snap, clamped in computeScroll to the range 0 to
     * getScrollColumnCount() - 1.
     */
    private int currentColumn;
    /**
     * Set once a move qualifies as horizontal and kept until the gesture ends. While it is set the
     * list gets no events and computeScroll does not snap.
     */
    private boolean dragging;
    private Scroller scroller;
    /**
     * Column a snap is heading to, or -1 when there is none; computeScroll commits it to
     * currentColumn once the scroller finishes, then resets it.
     */
    private int targetColumn = -1;
    // 1: dragging towards the left, 2: dragging towards the right, 0: none
    private int scrollDirection;
    private VelocityTracker velocityTracker;
    private int touchSlop;
    /**
     * When set, onTouchEvent consumes every event without handling it.
     */
    private boolean touchDisabled;
    private ScrollableColumnHeader listHeader;
    /**
     * DragableTouchListener instances, created on the first add; each one receives every event
     * before this view handles it.
     */
    private List touchListeners;

    final Rect outRect = new Rect();
    final Rect tempRect = new Rect();

    boolean fastScrollEnabled;

    /**
     * Milliseconds after the last tip update at which hideTipTask is posted; 1500 by default when
     * attributes are read.
     */
    int tipDelay;
    /**
     * The tip appears only at rows whose index is a multiple of this; 0 or less turns the tip off.
     */
    int tipInterval;
    TextView tipText;
    public PopupWindow tipWindow;
    int tipIndex;
    /**
     * First visible row for which the tip was last updated, so the same row does not trigger it
     * again.
     */
    int lastTipPosition;
    float lastTouchY;

    int scrollState;
    /**
     * Posted on handler with tipDelay each time the tip is updated, with any pending post removed
     * first.
     */
    Runnable hideTipTask;
    Handler handler;

    /**
     * Built from code with no inflation to follow, so attributes are not read and tipDelay and
     * tipInterval stay at 0, which keeps the tip off.
     */
    public ColumnDragableListView(Context context) {
        super(context);
        hideTipTask = new TipHideTask(this);
        handler = new Handler();
        readAttributes(context, null);
        onFinishInflate();
    }

    /**
     * Used by layout inflation, which calls onFinishInflate once the children are inflated.
     */
    public ColumnDragableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        hideTipTask = new TipHideTask(this);
        handler = new Handler();
        readAttributes(context, attrs);
    }

    public ColumnDragableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        hideTipTask = new TipHideTask(this);
        handler = new Handler();
        readAttributes(context, attrs);
        onFinishInflate();
    }

    /**
     * Indices 0 to 2 follow the order of StyleableAttrs.ColumnDragableListView; missing attributes
     * fall back to no fast scroll, a 1500 ms delay and an interval of 1.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        if (context != null && attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.ColumnDragableListView);
            fastScrollEnabled = a.getBoolean(0, false);
            tipDelay = a.getInteger(1, 1500);
            tipInterval = a.getInteger(2, 1);
            a.recycle();
        }
    }

    /**
     * Width of the first row's scrollable view, that is the visible part of the column area, or 0
     * with no row; snapping uses it to align a column's right edge.
     */
    private int getHeaderWidth() {
        int childCount = getChildCount();
        ScrollableColumnHeader toHandleHeader = null;
        for (int i = 0; i < childCount; i++) {
            if (getChildAt(i) instanceof ScrollableColumnHeader) {
                toHandleHeader = (ScrollableColumnHeader) getChildAt(i);
                break;
            }
        }
        return toHandleHeader != null ? toHandleHeader.getScrollableView().getWidth() : 0;
    }

    /**
     * Only a DragableListViewItemExt header gets arrows. The left arrow shows as disabled at
     * offset 0 and the right one at the header's totalToScroll, e.g. 400 when 770 px of columns
     * sit in a 370 px view.
     */
    private void updateArrows() {
        if (listHeader instanceof DragableListViewItemExt) {
            DragableListViewItemExt item = (DragableListViewItemExt) listHeader;
            if (this.getCurrentScrollX() == 0) {
                item.setLeftArrowVisiable(false);
            } else {
                item.setLeftArrowVisiable(true);
            }
            if (this.getCurrentScrollX() == item.totalToScroll()) {
                item.setRightArrowVisiable(false);
            } else {
                item.setRightArrowVisiable(true);
            }
        }
    }

    /**
     * Distance the first row can still scroll towards its last column; a drag with the finger
     * moving left is clamped to this.
     */
    private int getHeaderAvailableToScroll() {
        int childCount = getChildCount();
        ScrollableColumnHeader toHandleHeader = null;
        for (int i = 0; i < childCount; i++) {
            if (getChildAt(i) instanceof ScrollableColumnHeader) {
                toHandleHeader = (ScrollableColumnHeader) this.getChildAt(i);
                break;
            }
        }
        return toHandleHeader != null ? toHandleHeader.availableToScroll() : 0;
    }

    /**
     * This getter and the ones below read the row returned by findListHeader, and return 0 when
     * there is no row or it has no scrollable view.
     */
    private int getTotalToScroll() {
        ScrollableColumnHeader toHandleHeader = findListHeader();
        if (toHandleHeader != null && toHandleHeader.getScrollableView() != null) {
            return toHandleHeader.totalToScroll();
        }
        return 0;
    }

    private int getScrollColumnCount() {
        ScrollableColumnHeader toHandleHeader = findListHeader();
        if (toHandleHeader != null && toHandleHeader.getScrollableView() != null) {
            return toHandleHeader.getScrollColumnCount();
        }
        return 0;
    }

    private int getColumnWidth() {
        ScrollableColumnHeader toHandleHeader = findListHeader();
        if (toHandleHeader != null && toHandleHeader.getScrollableView() != null) {
            return toHandleHeader.getColumnWidth();
        }
        return 0;
    }

    /**
     * Width from the scrollable view's left edge to the list's right edge, e.g. 480 - 110 = 370.
     */
    private int getVisibleScrollWidth() {
        ScrollableColumnHeader toHandleHeader = findListHeader();
        if (toHandleHeader != null && toHandleHeader.getScrollableView() != null) {
            return this.getWidth() - toHandleHeader.getScrollableView().getLeft();
        }
        return 0;
    }

    private int getCurrentScrollX() {
        ScrollableColumnHeader toHandleHeader = findListHeader();
        if (toHandleHeader != null && toHandleHeader.getScrollableView() != null) {
            return toHandleHeader.getScrollableView().getScrollX();
        }
        return 0;
    }

    /**
     * Full width of the scrolling columns, e.g. (8 - 1) * 110 = 770 px for 8 columns with 1 fixed.
     */
    private int getScrollItemWidth() {
        int sumWidth = 0;
        ScrollableColumnHeader toHandleHeader = findListHeader();
        if (toHandleHeader != null && toHandleHeader.getScrollableView() != null) {
            int scrollColumnCount = toHandleHeader.getColumnCount() - toHandleHeader.getFixCount();
            sumWidth = scrollColumnCount * toHandleHeader.getColumnWidth();
            Logger.d("getScrollItemWidth", "width = " + sumWidth);
        }
        return sumWidth;
    }

    /**
     * Only the first ScrollableColumnHeader child is used, so every row is measured by that one.
     */
    private ScrollableColumnHeader findListHeader() {
        ScrollableColumnHeader toHandleHeader = null;
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child instanceof ScrollableColumnHeader) {
                toHandleHeader = (ScrollableColumnHeader) child;
                break;
            }
        }
        return toHandleHeader;
    }

    /**
     * Turned on before an animated scroll, and turned off in computeScroll once a snap target is
     * committed. Every child must be a ViewGroup, or the cast throws ClassCastException.
     */
    void enableChildCache() {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            ViewGroup root = (ViewGroup) getChildAt(i);
            root.setAlwaysDrawnWithCacheEnabled(true);
        }
    }
    
    void disableChildCache() {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            ViewGroup root = (ViewGroup) getChildAt(i);
            root.setAlwaysDrawnWithCacheEnabled(false);
        }
    }

    public boolean canScroll() {
        return false;
    }

    public void columnScroll(int direction) {

    }

    /**
     * Copies the scroller position into every row. The rows take the scroller's y, which every
     * scroll started in this class keeps at 0, while the list header keeps its own vertical
     * scroll. The list header's scrollable view must not be null.
     */
    public void computeItemsScroll() {
        if (scroller != null) {
            int x = scroller.getCurrX();
            int y = scroller.getCurrY();
            int childCount = getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                if (child instanceof ScrollableColumnHeader) {
                    View scrollableView = ((ScrollableColumnHeader) child).getScrollableView();
                    if (scrollableView != null) {
                        scrollableView.scrollTo(x, y);
                    }
                }
            }
            if (listHeader != null) {
                View scrollableView = listHeader.getScrollableView();
                scrollableView.scrollTo(x, scrollableView.getScrollY());
            }
            this.scrollOffset = x;
            postInvalidate();
        }
    }

    /**
     * Called by the framework while drawing. While the scroller runs, the rows follow it. Once it
     * stops with no drag active, snapToColumnDestination starts a snap, and that snap resets
     * scrollDirection. The next stop therefore snaps no further and only commits targetColumn, so
     * a fling is followed by a single snap.
     */
    @Override
    public void computeScroll() {
        if (scroller != null) {
            boolean moreScroll = scroller.computeScrollOffset();
            if (!moreScroll) {
                if (!dragging) {
                    snapToColumnDestination();
                }
                if (targetColumn != -1) {
                    // Clamps to the scrolling columns, e.g. a target of 9 with 7 scrolling columns
                    // becomes 6.
                    int target = Math.max(0, Math.min(targetColumn, getScrollColumnCount() -1));
                    if (currentColumn != target) {
                        currentColumn = target;
                    }
                    targetColumn = -1;
                    disableChildCache();
                }
            } else {
                computeItemsScroll();
            }
            updateArrows();
        }
    }

    @Override
    public void fling(int velocityX) {
        this.enableChildCache();
        this.scroller.fling(getCurrentScrollX(), 0, velocityX, 0, 0, getTotalToScroll(), 0, 0);
        this.invalidate();
    }

    public void fullScroll(int direction) {

    }

    public ScrollableColumnHeader getListHeader() {
        return listHeader;
    }

    /**
     * Sets the offset to the first row's current x plus dx, e.g. 100 - 30 = 70. It applies that
     * offset to every row and to the list header, keeping each view's vertical scroll. dy is
     * ignored, and callers clamp dx.
     */
    public synchronized void itemScrollBy(int dx, int dy) {
        Logger.log("MyListView", "itemScrollByX " + dx);
        scrollOffset = getCurrentScrollX() + dx;
        int childCount = this.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child instanceof ScrollableColumnHeader) {
                View scrollableView = ((ScrollableColumnHeader) child).getScrollableView();
                if (scrollableView != null) {
                    scrollableView.scrollTo(scrollOffset, scrollableView.getScrollY());
                }
            }
        }
        if (listHeader != null) {
            View scrollableView = listHeader.getScrollableView();
            scrollableView.scrollTo(scrollOffset, scrollableView.getScrollY());
        }
        postInvalidate();
    }

    /**
     * The scroller and tip popup are created only here: after inflation, or at the end of the
     * constructors that only code calls. computeScroll and computeItemsScroll check the scroller
     * for null.
     */
    protected void onFinishInflate() {
        super.onFinishInflate();
        scroller = new Scroller(this.getContext());
        currentColumn = 0;
        paint = new Paint();
        paint.setDither(false);
        touchSlop = ViewConfiguration.get(this.getContext()).getScaledTouchSlop();
        setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        setFastScrollEnabled(fastScrollEnabled);
        // The tip is sized in onLayout and shown from onScroll, both without a null check, so this
        // must have run before either.
        tipText = (TextView) inflate(getContext(), R.layout.pop_tip, null);
        tipWindow = new PopupWindow(tipText);
        tipIndex = -1;
        lastTouchY = -1;
        lastTipPosition = 0;
    }

    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (changed) {
            // On a size change the tip is one text line high plus 10 px and the vertical padding,
            // e.g. 24 + 10 + 6 + 6 = 46, and half the list wide.
            tipWindow.setHeight((int) tipText.getTextSize() + 10 + tipText.getPaddingTop() + tipText.getPaddingBottom());
            tipWindow.setWidth((r - l)/2);
        }
    }

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount){
        // Shows the 1-based number of the first visible row, e.g. index 19 reads 20. It does so
        // only when that row changed, its index is a multiple of tipInterval and the scrollState
        // field equals SCROLL_STATE_TOUCH_SCROLL.
        if (lastTipPosition != firstVisibleItem && tipInterval > 0 && firstVisibleItem % tipInterval == 0 && scrollState == SCROLL_STATE_TOUCH_SCROLL) {
            tipText.setText("第" + (firstVisibleItem + 1) + "行");
            lastTipPosition = firstVisibleItem;
            int[] location = new int[2];
            this.getLocationOnScreen(location);
            // An open tip stays open: its pending post is dropped and posted again below, so the
            // post falls tipDelay after the latest update.
            if (tipWindow.isShowing()) {
                handler.removeCallbacks(hideTipTask);
            } else {
                // Centred horizontally, 5 px below the top of the list on screen.
                tipWindow.showAtLocation(this, Gravity.CENTER | Gravity.TOP, 0, location[1] + 5);
            }
            handler.postDelayed(hideTipTask, tipDelay);
        }
    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only a wider view re-checks the offset, since growing can leave blank space past the
        // last column.
        if (w > oldw) {
            this.snapToWindowDestination();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchDisabled) {
            // Listeners see every event, including ones the list later ignores.
            if (touchListeners != null) {
                Iterator it = touchListeners.iterator();
                while (it.hasNext()) {
                    DragableTouchListener listener = (DragableTouchListener) it.next();
                    listener.onTouch(event);
                }
            }
            if (velocityTracker == null) {
                velocityTracker = VelocityTracker.obtain();
            }
            velocityTracker.addMovement(event);
            // Compared without masking, so multi-touch pointer actions fall to the default case.
            int action = event.getAction();
            float x = event.getX(), y = event.getY();
            switch (action) {
                case MotionEvent.ACTION_DOWN: {
                    // Stopping a running animation lets the finger catch the columns where they
                    // are.
                    if (!scroller.isFinished()) {
                        scroller.abortAnimation();
                    }
                    dragging = false;
                    downX = x;
                    startX = x;
                    startY = y;
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    if (dragging) {
                        final VelocityTracker velocityTracker = this.velocityTracker;
                        // Pixels per second. Below 500 the columns snap; otherwise they fling with
                        // the sign flipped, because moving the finger right lowers the offset: 800
                        // px/s to the right gives fling(-800).
                        velocityTracker.computeCurrentVelocity(1000);
                        int xvelocity = (int) velocityTracker.getXVelocity();
                        if (Math.abs(xvelocity) < 500) {
                            snapToColumnDestination();
                        } else {
                            fling(-xvelocity);
                        }
                        // Recycled only after a drag; the next event obtains a fresh tracker.
                        if (this.velocityTracker != null) {
                            this.velocityTracker.recycle();
                            this.velocityTracker = null;
                        }
                        dragging = false;
                        // let the list finish its own gesture without a click
                        event.setAction(MotionEvent.ACTION_CANCEL);
                        super.onTouchEvent(event);
                    	return true;
                    }
                    break;
                }
                case MotionEvent.ACTION_CANCEL: {
                    dragging = false;
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    // Example with a touch slop of 16: a move of 30 px across and 10 px down
                    // starts a drag, since 30 > 16 and 30 > 20.
                    int xDiff = (int) Math.abs(x - startX);
                    int yDiff = (int) Math.abs(y - startY);
                    // a mostly horizontal move starts column dragging
                    if (xDiff > touchSlop && xDiff > yDiff * 2) {
                        dragging = true;
                    }
                    if (dragging) {
                        // A finger moving right gives direction 2 and one moving left gives 1;
                        // snapping reads this to pick which column edge to align.
                        if (x > downX) {
                            scrollDirection = 2;
                        } else {
                            scrollDirection = 1;
                        }
                        int difX;
                        // Positive when the finger moves left, which scrolls towards later
                        // columns.
                        difX = (int) (downX - x);
                        downX = x;
                        if (difX < 0) {
                            if (this.getCurrentScrollX() > 0) {
                                // Stops at offset 0: at offset 20, a 50 px move to the right
                                // scrolls by -20 only.
                                int dif = Math.max(-this.getCurrentScrollX(), difX);
                                itemScrollBy(dif, 0);
                            }
                        } else if (difX > 0) {
                            int availableToScroll = this.getHeaderAvailableToScroll();
                            if (availableToScroll > 0) {
                                // Never scrolls past the last column, as reported by the first
                                // row.
                                int dif = Math.min(availableToScroll, difX);
                                itemScrollBy(dif, 0);
                            }
                        }
                    }
                    break;
                }
                default: {
                    break;
                }
            }
            // While dragging, the list gets no events, so a horizontal drag never also scrolls the
            // rows vertically.
            if(!dragging){
              super.onTouchEvent(event);
            }
        }
        // Events are always consumed, even when touch is disabled.
        return true;
    }
    
    public void removeDragableListViewTouchListener(DragableTouchListener listener) {
    	// touchListeners is created on the first add, so this needs a listener to have been added
    	// before.
    	touchListeners.remove(listener);
    }

    public void scrollToColumn(int column) {

    }

    public void setDragableListViewTouchListener(DragableTouchListener listener) {
    	// Adds a listener once; a listener already present by equals is not added again.
    	if (touchListeners == null) {
    		touchListeners = new ArrayList();
    	}
    	if (!touchListeners.contains(listener)) {
    		touchListeners.add(listener);
    	}
    }

    public void setListHeader(ScrollableColumnHeader listHeader) {
        // A header outside the rows that is kept at the same horizontal offset; computeItemsScroll
        // and itemScrollBy use its scrollable view without a null check.
        this.listHeader = listHeader;
    }

    public void snapToColumn(int column) {
        // Example with 110 px columns, a 370 px visible area, target 5 and offset 200. Direction 2
        // or 0 scrolls by 550 - 200 = 350 to the column's left edge; direction 1 scrolls by 660 -
        // 200 - 370 = 90. The animation lasts 2 ms per pixel.
        this.enableChildCache();
        int target = Math.max(0, Math.min(column, getScrollColumnCount() - 1));
        if (this.currentColumn != target) {
            
        }
        // Read back by computeScroll when this scroll finishes.
        targetColumn = target;
        int columnWidth = getColumnWidth();
        int destination = target * columnWidth;
        int dif = destination - getCurrentScrollX();
        switch (this.scrollDirection) {
        case 1:
            // align the right edge of the column with the visible area
            dif = (target + 1) * columnWidth - getCurrentScrollX() - getHeaderWidth();
            break;
        case 2:
            dif = destination - getCurrentScrollX();
            break;
        default:
            break;
        }
        // Cleared so that the next finished scroll does not snap again.
        scrollDirection = 0;
        scroller.startScroll(getCurrentScrollX(), 0, dif, 0, Math.abs(dif) * 2);
        invalidate();
    }

    public synchronized void snapToColumnDestination() {
        // Rounds to the nearest column edge by adding half a column. With direction 2, offset 160
        // gives (160 + 55) / 110 = 1, whose left edge is 110. Direction 1 picks the column whose
        // right edge is nearest the visible area's right edge: (160 + 370 + 55) / 110 - 1 = 4.
        // With no direction or a zero column width, nothing happens.
        int columnWidth = getColumnWidth();
        if (columnWidth > 0) {
            switch (this.scrollDirection) {
            case 1:
                snapToColumn((this.getCurrentScrollX() + getHeaderWidth() + columnWidth / 2) / columnWidth - 1);
                break;
            case 2:
                snapToColumn((this.getCurrentScrollX() + columnWidth / 2) / columnWidth);
                break;
            default:
                break;
            }
        }
    }

    public synchronized void snapToWindowDestination() {
        // Pulls the offset back into range. Offset 0 stays, and a visible area wider than all the
        // columns goes to 0. An area reaching past the end goes to total minus visible, e.g. 770 -
        // 480 = 290 from offset 400. Otherwise the offset is unchanged and the animation covers 0
        // px.
        int currentScrollX = getCurrentScrollX();
        int scrollWidth = getVisibleScrollWidth();
        int totalScrollWidth = getScrollItemWidth();
        int dif = currentScrollX;
        if (currentScrollX > 0) {
            if (scrollWidth > totalScrollWidth) {
                dif = 0;
            } else if ((currentScrollX + scrollWidth) > totalScrollWidth && totalScrollWidth > scrollWidth) {
                dif = totalScrollWidth - scrollWidth;
            }
        }
        this.enableChildCache();
        // Turned from a target offset into a distance from the current offset.
        dif = dif - getCurrentScrollX();
        scroller.startScroll(getCurrentScrollX(), 0, dif, 0, Math.abs(dif) * 2);
        invalidate();
    }
}
