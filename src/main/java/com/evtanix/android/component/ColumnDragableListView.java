package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * The list of a dragable table: a sideways drag scrolls the scrolling columns of every row, of the
 * header and of the rows added with addScrollableListItems together, by the same offset; an up or
 * down drag scrolls the list (unless setIsCanScrollY(false)). The stock app's pages use this form;
 * plat's ui/component.ColumnDragableListView is the form of plat's own table.
 */
public class ColumnDragableListView extends ListView {

    /** Told of each touch on the list (the table uses it to ask for rows after a drag). */
    public interface DragableTouchListener {
        void onTouch(MotionEvent event);
    }

    private final List<DragableTouchListener> touchListeners = new ArrayList<>();
    private final List<DragableListViewItem> scrollableItems = new ArrayList<>();
    private DragableListViewItem listHeader;
    private int columnScrollX;
    private boolean canScrollY = true;
    private boolean reflash;
    private float downX;
    private float downY;
    private float lastX;
    private boolean draggingColumns;
    private final int touchSlop;

    public ColumnDragableListView(Context context) {
        this(context, null);
    }

    public ColumnDragableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setDragableListViewTouchListener(DragableTouchListener listener) {
        if (listener != null && !touchListeners.contains(listener)) {
            touchListeners.add(listener);
        }
    }

    public void removeDragableListViewTouchListener(DragableTouchListener listener) {
        touchListeners.remove(listener);
    }

    public void setListHeader(DragableListViewItem header) {
        listHeader = header;
        applyColumnScroll(header);
    }

    public DragableListViewItem getListHeader() {
        return listHeader;
    }

    /** A row outside the list (a sticky header) whose columns scroll with the list's. */
    public void addScrollableListItems(DragableListViewItem item) {
        if (item != null && !scrollableItems.contains(item)) {
            scrollableItems.add(item);
            applyColumnScroll(item);
        }
    }

    /** Marks that the list is waiting for fresh rows. */
    public void setIsreflash(boolean reflash) {
        this.reflash = reflash;
    }

    public boolean isReflash() {
        return reflash;
    }

    public void setIsCanScrollY(boolean canScrollY) {
        this.canScrollY = canScrollY;
    }

    /** How far the scrolling columns stand to the left. */
    public int getColumnScrollX() {
        return columnScrollX;
    }

    /** The widest sideways scroll: the header's (or first row's) scrolling cells past their width. */
    public int getMaxColumnScrollX() {
        DragableListViewItem sample = listHeader;
        for (int i = 0; sample == null && i < getChildCount(); i++) {
            if (getChildAt(i) instanceof DragableListViewItem) {
                sample = (DragableListViewItem) getChildAt(i);
            }
        }
        if (sample == null) {
            return 0;
        }
        View cells = sample.getScrollableView();
        return Math.max(sample.getScrollableView().getChildCount() * sample.getColumnWidth() - cells.getWidth(), 0);
    }

    /** Scrolls all scrolling columns to x, kept between 0 and the widest scroll. */
    public void scrollColumnsTo(int x) {
        columnScrollX = Math.max(0, Math.min(x, getMaxColumnScrollX()));
        applyColumnScroll(listHeader);
        for (DragableListViewItem item : scrollableItems) {
            applyColumnScroll(item);
        }
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof DragableListViewItem) {
                applyColumnScroll((DragableListViewItem) getChildAt(i));
            }
        }
    }

    /** Scrolls the columns so that scrolling column index is the first that shows. */
    public void scrollToColumn(int column) {
        int width = listHeader != null ? listHeader.getColumnWidth() : 0;
        scrollColumnsTo(column * width);
    }

    private void applyColumnScroll(DragableListViewItem item) {
        if (item != null) {
            item.getScrollableView().scrollTo(columnScrollX, 0);
        }
    }

    /** In a page that scrolls (a height without bound) the list is as tall as all its rows, which the page scrolls. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        // Rows made or reused by the adapter take the list's column offset.
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof DragableListViewItem) {
                applyColumnScroll((DragableListViewItem) getChildAt(i));
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = lastX = event.getX();
            downY = event.getY();
            draggingColumns = false;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE && isSidewaysDrag(event)) {
            draggingColumns = true;
            return true;
        }
        return super.onInterceptTouchEvent(event);
    }

    private boolean isSidewaysDrag(MotionEvent event) {
        float dx = Math.abs(event.getX() - downX);
        return dx > touchSlop && dx > Math.abs(event.getY() - downY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        for (DragableTouchListener listener : new ArrayList<>(touchListeners)) {
            listener.onTouch(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = event.getY();
                draggingColumns = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!draggingColumns && isSidewaysDrag(event)) {
                    draggingColumns = true;
                }
                if (draggingColumns) {
                    scrollColumnsTo(columnScrollX + (int) (lastX - event.getX()));
                    lastX = event.getX();
                    return true;
                }
                lastX = event.getX();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (draggingColumns) {
                    draggingColumns = false;
                    return true;
                }
                break;
            default:
                break;
        }
        if (!canScrollY && event.getAction() == MotionEvent.ACTION_MOVE) {
            return true;
        }
        return super.onTouchEvent(event);
    }
}
