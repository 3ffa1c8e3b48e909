/*
 * Exercises the column-draggable table, a list view built in code and the animated stock label
 * under Robolectric. Each test drives a view the way a user would, then checks what the view shows
 * or the newest request that the shared dispatcher recorded, read through lastSent. The sent list
 * is shared across the suite, so each check looks only at the last message, right after the action
 * that produced it.
 */
package com.evtanix.plat.android.ui.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import unnamed.AppContext;
import unnamed.CellClickInfo;
import unnamed.CjtjModel;
import unnamed.RequestMessage;

/** The dragable table shows its model's rows, opens the clicked stock and keeps the sort its header picked. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HexinApplication.class)
public class ColumnDragableTableTest {

    /**
     * Reads the newest recorded request. It throws IndexOutOfBoundsException if nothing has been
     * sent yet, so call it only after an action that sends.
     */
    private static RequestMessage lastSent() {
        List<RequestMessage> sent = AppContext.getInstance().getDispatcher().getSentMessages();
        return sent.get(sent.size() - 1);
    }

    @Test
    public void theTableShowsItsRowsOpensTheClickedStockAndKeepsTheHeadersSort() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AndroidColumnDragableTable table = (AndroidColumnDragableTable) LayoutInflater.from(activity)
                .inflate(R.layout.view_column_dragable_table, null);
        // The model id is what both the row click and the header sort send back, and it also forms
        // the key of the kept sort setting checked at the end.
        CjtjModel model = new CjtjModel();
        model.setId(4051);
        // The int array gives each column's id in display order, so the price column carries id
        // 10, the value the kept sort must name.
        model.setColumns(new int[] {55, 4, 10}, new String[] {"Name", "Code", "Price"});
        // Colours run parallel to the texts, one ARGB int per cell; only the second row's price
        // colour is checked below.
        model.setTableData(new String[][] {{"Pufa Bank", "600000", "10.01"}, {"Moutai", "600519", "1500.00"}},
                new int[][] {{0, 0, 0xFFFF0000}, {0, 0, 0xFF00FF00}});
        table.setEqModel(model);

        ListView list = table.findViewById(R.id.dragable_listview);
        assertEquals(2, list.getAdapter().getCount());
        // The adapter builds row views on demand, and position 1 is the second model row. Its
        // price cell is child 1 of item_content, one less than the price's index in the row data.
        DragableListViewItem row = (DragableListViewItem) list.getAdapter().getView(1, null, list);
        TextView price = (TextView) ((ViewGroup) row.findViewById(R.id.item_content)).getChildAt(1);
        assertEquals("1500.00", price.getText().toString());
        assertEquals(0xFF00FF00, price.getCurrentTextColor());

        // A row click sends a request with the model id, plus a CellClickInfo whose first and
        // second hold that row's first two cells.
        table.onItemClick(list, row, 1, 1);
        assertEquals(4051, lastSent().getId());
        assertEquals("Moutai", ((CellClickInfo) lastSent().getData()).first);
        assertEquals("600519", ((CellClickInfo) lastSent().getData()).second);

        // A tap on the header's price column sorts it descending, asks again, and keeps the sort.
        View priceHeader = ((ViewGroup) table.findViewById(R.id.dragable_listview_header)
                .findViewById(R.id.item_content)).getChildAt(1);
        // A header click goes through the table's sort handling, which sends a request of type 20
        // and stores the sort under a key built from the model id.
        priceHeader.performClick();
        assertEquals(20, lastSent().getType());
        // The key is "sort_" followed by the model id. The stored string must name order 0 and the
        // clicked column's id, 10.
        String kept = AppContext.getInstance().getConfig().getString("sort_4051");
        assertTrue(kept, kept.contains("sortorder=0") && kept.contains("sortid=10"));
    }

    @Test
    public void aListMadeInCodeLaysOutAndTakesATouch() {
        // Built in code rather than inflated, so the list must work without layout attributes.
        ColumnDragableListView list = new ColumnDragableListView(Robolectric.buildActivity(Activity.class).setup().get());
        // Laying out at 480 wide sizes the tip window to half that width, 240.
        list.layout(0, 0, 480, 800);
        assertEquals(240, list.tipWindow.getWidth());
        // An ACTION_DOWN at (10, 10) must be reported as consumed.
        assertTrue(list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0)));
    }

    @Test
    public void theStockLabelStepsThroughItsStocksAndOpensEach() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AndroidAnimationLabel label = (AndroidAnimationLabel) LayoutInflater.from(activity)
                .inflate(R.layout.view_animation_label, null);
        // With one stock the right button stays invisible. The second insert makes the button
        // visible and makes the inserted stock current.
        label.initStockListInfo("600000", "Pufa Bank");
        View right = label.findViewById(R.id.animationlabel_rightbutton);
        assertEquals(View.INVISIBLE, right.getVisibility());

        label.insert("Moutai", "600519");
        assertEquals(View.VISIBLE, right.getVisibility());
        assertEquals("600519", label.getStockCode());

        // Right from the last stock wraps to the first, which is opened and shown.
        right.performClick();
        // Opening a stock sends id 5072, with a CellClickInfo whose second is the code of the
        // stock that was wrapped to.
        assertEquals(5072, lastSent().getId());
        assertEquals("600000", ((CellClickInfo) lastSent().getData()).second);
        // doAnimation flips the label's flipper, so the current view shows the name of the stock
        // that is now current.
        label.doAnimation();
        TextView shown = (TextView) AndroidAnimationLabel.getFlipper(label).getCurrentView();
        assertEquals("Pufa Bank", shown.getText().toString());
    }
}
