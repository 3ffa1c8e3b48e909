package com.evtanix.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.widget.AbsListView;
import android.widget.ListView;

import com.evtanix.plat.android.R;

/**
 * The list of the quote tables (StockIndexTable, MarketTable, BankuaiTable, SelfcodeTable ...): it
 * keeps which way the user scrolled last (0 not yet, 1 down to later rows, 2 up to earlier rows),
 * and when the list comes to rest it lets the table ask for the rows that now show (the tables
 * override one of the hooks under the name they give it). A long press shows the row's context
 * menu (its items kept by the table's onPrepareContextMenu), whose items go to onContextMenuItemClick.
 */
public class SimpleTable extends ListView implements AbsListView.OnScrollListener {

    /** The last scroll's direction: 0 none yet, 1 down (later rows), 2 up (earlier rows). */
    protected int scrollDirection;
    /** scrollDirection under the other names that the tables read it by. */
    protected int scrollState;
    protected int direction;
    protected int requestTypeFlag;

    private int lastFirstVisible = -1;

    public SimpleTable(Context context) {
        super(context);
        init();
    }

    public SimpleTable(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SimpleTable(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setOnScrollListener(this);
    }

    private void setDirection(int value) {
        scrollDirection = value;
        scrollState = value;
        direction = value;
        requestTypeFlag = value;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (lastFirstVisible >= 0 && firstVisibleItem != lastFirstVisible) {
            setDirection(firstVisibleItem > lastFirstVisible ? 1 : 2);
        }
        lastFirstVisible = firstVisibleItem;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int state) {
        if (state == OnScrollListener.SCROLL_STATE_IDLE) {
            requestOnScroll();
            refreshOnScroll();
            checkVisibleRange();
            checkVisibleRows();
            refreshTableItems();
            onVisibleRangeChanged();
            onVisibleRefresh();
            refreshVisibleRows();
        }
    }

    /** The list came to rest: the table asks for the rows that show when they are not loaded. */
    protected void requestOnScroll() {
    }

    protected void refreshOnScroll() {
    }

    protected void checkVisibleRange() {
    }

    protected void checkVisibleRows() {
    }

    protected void refreshTableItems() {
    }

    protected void onVisibleRangeChanged() {
    }

    protected void onVisibleRefresh() {
    }

    protected void refreshVisibleRows() {
    }

    /**
     * The items of a stock row's menu, by the ids that the tables keep or take away for the row
     * (6000 add to the self stocks, 6019 delete from them, 6029 buy, 6030 sell) and handle.
     */
    private static final int[][] ROW_MENU = {{6000, R.string.selfstock_menu_add},
            {6019, R.string.selfstock_menu_delete}, {6029, R.string.wt_menu_mairu}, {6030, R.string.wt_menu_maichu}};

    @Override
    protected void onCreateContextMenu(ContextMenu menu) {
        super.onCreateContextMenu(menu);
        for (int[] item : ROW_MENU) {
            menu.add(0, item[0], 0, item[1]);
        }
        if (onPrepareContextMenu(menu) | prepareContextMenu(menu)) {
            for (int i = 0; i < menu.size(); i++) {
                menu.getItem(i).setOnMenuItemClickListener(item -> {
                    onContextMenuItemClick(item);
                    onContextItemSelected(item);
                    onContextMenuItemSelected(item);
                    handleMenuItem(item);
                    handleContextMenuItem(item);
                    return true;
                });
            }
        } else {
            // A table that keeps no row menu shows none.
            menu.clear();
        }
    }

    /** Fills the long-pressed row's menu (the tables do it under either name); true when it shows. */
    protected boolean onPrepareContextMenu(ContextMenu menu) {
        return false;
    }

    protected boolean prepareContextMenu(ContextMenu menu) {
        return false;
    }

    /** A menu item was picked (the tables take it under either name). */
    protected void onContextMenuItemClick(MenuItem item) {
    }

    protected void onContextItemSelected(MenuItem item) {
    }

    protected void onContextMenuItemSelected(MenuItem item) {
    }

    protected void handleMenuItem(MenuItem item) {
    }

    protected void handleContextMenuItem(MenuItem item) {
    }
}
