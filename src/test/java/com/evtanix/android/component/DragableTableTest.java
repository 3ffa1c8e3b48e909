/*
 * Tests ColumnDragableTable directly, without opening a frame. answeredTable gives it one fixed
 * answer, and column reads back a column's cells in the table's current row order. One test lets
 * the table send its own request to StandInServer. The others check the header sort, that the sort
 * survives a new answer, and that a sideways drag scrolls the header and the rows together, capped
 * at the widest scroll.
 */
package com.evtanix.android.component;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.StartProgram.waitFor;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.evtanix.middleware.data.mobile.StuffTableStruct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StandInServer;
import unnamed.RequestSender;

/** The rules of the dragable table: its columns, sorting by a header column, dragging the columns. */
@RunWith(RobolectricTestRunner.class)
public class DragableTableTest {

    /**
     * These are the column ids of the fixed answer; the shown-column test below also relies on the
     * code column, 2102, being hidden.
     */
    private static final int NAME = 2103;
    private static final int CODE = 2102;
    private static final int PRICE = 2127;
    private static final int AMOUNT = 2117;

    /**
     * Builds a table and hands it one three-row answer, as if the server had replied.
     */
    private static ColumnDragableTable answeredTable() {
        ColumnDragableTable table = new ColumnDragableTable(RuntimeEnvironment.getApplication());
        table.onFinishInflate();
        // Each inner array is one column, in the order of the id array, so row 1 reads 000001,
        // Pingan, -- and 2000.
        table.receive(new StuffTableStruct(new int[] {CODE, NAME, PRICE, AMOUNT},
                new String[][] {{"600000", "000001", "600519"}, {"Pufa", "Pingan", "Maotai"},
                        {"7.50", "--", "1500.00"}, {"100", "2000", "30"}},
                null));
        // Runs the main looper's pending work, so callers can read the rows without idling it
        // themselves.
        shadowOf(Looper.getMainLooper()).idle();
        return table;
    }

    /**
     * Reads one column from top to bottom through getValueById, so the result follows the table's
     * current row order, sorted or not.
     */
    private static String[] column(ColumnDragableTable table, int id) {
        String[] cells = new String[table.getModel().getRowCount()];
        for (int row = 0; row < cells.length; row++) {
            cells[row] = table.getValueById(row, id);
        }
        return cells;
    }

    @Test
    public void theTableAsksForItsRowsAndShowsTheAnswerWithTheNameFixedAndTheCodeHidden() throws Exception {
        StandInServer.start();
        ColumnDragableTable table = new ColumnDragableTable(RuntimeEnvironment.getApplication()) {
            @Override
            public BaseDataCollect getBaseDataCollect() {
                // The overridden request settings name the three codes that the server is asked
                // for.
                return new BaseDataCollect(-1, 1203, 2240, 0, null, null, "600000 600519 000001");
            }
        };
        table.onFinishInflate();
        try {
            table.request();
            waitFor(() -> table.getModel() != null);
            assertEquals(3, table.getSimpleListAdapter().getCount());
            int[] shown = table.getShownColumnIds();
            assertEquals(55, shown[0]);
            for (int id : shown) {
                assertTrue(id != 4 && id != 2102);
            }
            // In row 1's view, the scrollable part holds every shown column except the first,
            // which stays fixed outside it.
            DragableListViewItem row = (DragableListViewItem) table.getSimpleListAdapter().getView(1, null,
                    table.getListView());
            assertEquals(shown.length - 1, row.getScrollableView().getChildCount());
        } finally {
            // Removing the table and closing the sender ends the connection, so later tests do not
            // share it.
            table.onRemove();
            RequestSender.close();
        }
    }

    @Test
    public void aHeaderClickSortsByItsColumnDescendingThenAscendingWithNoNumberLast() {
        ColumnDragableTable table = answeredTable();
        // The code is hidden and the name is fixed, so the first scrollable header is the price
        // column.
        View priceHeader = table.getHeader().getScrollableView().getChildAt(0);
        priceHeader.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The first click sorts descending and puts '--', which is not a number, last; the name
        // column moves with its rows.
        assertArrayEquals(new String[] {"1500.00", "7.50", "--"}, column(table, PRICE));
        assertArrayEquals(new String[] {"Maotai", "Pufa", "Pingan"}, column(table, NAME));
        priceHeader.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A second click on the same header sorts ascending, and '--' still stays last instead of
        // moving to the top.
        assertArrayEquals(new String[] {"7.50", "1500.00", "--"}, column(table, PRICE));
        // A new answer keeps the sort.
        table.receive(new StuffTableStruct(new int[] {NAME, PRICE}, new String[][] {{"A", "B"}, {"9", "3"}}, null));
        shadowOf(Looper.getMainLooper()).idle();
        // The new two-row answer comes in as 9, 3 and is shown as 3, 9 under the kept ascending
        // order.
        assertArrayEquals(new String[] {"3", "9"}, column(table, PRICE));
    }

    @Test
    public void dragSidewaysMovesTheHeaderAndRowColumnsTogetherWithinTheirWidth() {
        ColumnDragableTable table = answeredTable();
        // A table 150 pixels wide cannot fit every column, which leaves room to scroll them.
        table.measure(View.MeasureSpec.makeMeasureSpec(150, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        table.layout(0, 0, 150, 800);
        ColumnDragableListView list = table.getListView();
        int max = list.getMaxColumnScrollX();
        assertTrue(max > 100);
        long now = SystemClock.uptimeMillis();
        // The finger moves from x 300 to x 200, a 100-pixel drag to the left, so the columns
        // should scroll by 100.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, 40, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 250, 41, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, 200, 42, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 30, MotionEvent.ACTION_UP, 200, 42, 0));
        assertEquals(100, table.getHeader().getScrollableView().getScrollX());
        DragableListViewItem row = (DragableListViewItem) list.getChildAt(0);
        // The first row's columns scrolled by the same 100 as the header.
        assertEquals(100, row.getScrollableView().getScrollX());
        // A far larger target is capped at the widest scroll measured above.
        list.scrollColumnsTo(100000);
        assertEquals(max, table.getHeader().getScrollableView().getScrollX());
    }
}
