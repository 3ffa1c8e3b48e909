/*
 * Tests the quote controls: the price boxes, the held-stock box, the table, the sector box, the
 * deal statistics list and pie, the statistics table, the order queues and the table group. The
 * controls fill children they find by tag or id, so most tests add those TextViews themselves.
 * Each test then sets a model and reads back texts, colours or drawn pixels. The helpers
 * withTexts, text and draw add the children, read them back, and render a laid-out view into a
 * bitmap. Clicks are checked through the newest request on the shared dispatcher.
 */
package com.evtanix.plat.android.ui.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import unnamed.AppContext;
import unnamed.CellClickInfo;
import unnamed.CjtjModel;
import unnamed.MmdlModel;
import unnamed.RequestMessage;
import unnamed.StockPriceModel;
import unnamed.TableModel;
import unnamed.TextColorModel;

/** The quote boxes, the tables, the sector box, the deal statistics and the order queues show their models and send their stock. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HexinApplication.class)
public class QuoteControlsTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private static RequestMessage lastSent() {
        List<RequestMessage> sent = AppContext.getInstance().getDispatcher().getSentMessages();
        return sent.get(sent.size() - 1);
    }

    /**
     * Adds one TextView per tag, in the order given, and returns the group with its own type so
     * the call can wrap a constructor.
     */
    private <T extends ViewGroup> T withTexts(T group, String... tags) {
        for (String tag : tags) {
            TextView text = new TextView(activity);
            text.setTag(tag);
            group.addView(text);
        }
        return group;
    }

    private static String text(View group, String tag) {
        return ((TextView) group.findViewWithTag(tag)).getText().toString();
    }

    /**
     * Lays the view out at the given size before drawing it into an ARGB_8888 bitmap of that same
     * size.
     */
    private static Bitmap draw(View view, int width, int height) {
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void thePriceBoxesShowTheirValuesAndColoursAndThePriceBoxOpensItsStock() {
        AndroidStockPrice price = withTexts(new AndroidStockPrice(activity), "stockprice_0", "stockprice_1");
        StockPriceModel model = new StockPriceModel();
        model.setPageId(2205);
        // Each column id pairs with one row of texts and one row of colours. The second column's
        // "+1.20%" goes to stockprice_1, in that row's colour.
        model.setData(new int[] {10, 264648}, new String[][] {{"10.01"}, {"+1.20%"}},
                new int[][] {{0xFFFF0000}, {0xFF00FF00}});
        CellClickInfo stock = new CellClickInfo("Bank", "600000");
        // The click info set here is what a click sends.
        model.setClickInfo(stock);
        price.setEqModel(model);
        assertEquals("+1.20%", text(price, "stockprice_1"));
        assertEquals(0xFF00FF00, ((TextView) price.findViewWithTag("stockprice_1")).getCurrentTextColor());
        price.performClick();
        assertEquals(2205, lastSent().getId());
        assertEquals(stock, lastSent().getData());

        AndroidStoreStock store = withTexts(new AndroidStoreStock(activity), "tag_0", "tag_1", "tag_2", "tag_3");
        TextColorModel held = new TextColorModel();
        // Two rows of two texts fill tag_0 to tag_3 row by row, so the second row's price lands in
        // tag_3.
        held.setTexts(new String[][] {{"Bank", "10.01"}, {"Steel", "3.20"}});
        held.setColors(new int[][] {{0xFFFFFFFF, 0xFFFF0000}, {0xFFFFFFFF, 0xFF00FF00}});
        store.setEqModel(held);
        assertEquals("3.20", text(store, "tag_3"));
        assertEquals(0xFF00FF00, ((TextView) store.findViewWithTag("tag_3")).getCurrentTextColor());
    }

    @Test
    public void theTableGrowsARowAModelRowAndItsClickSendsTheFirstRowsStock() {
        AndroidTable table = new AndroidTable(activity);
        TableModel model = new TableModel();
        model.setPageId(2205);
        model.values = new String[][] {{"Bank", "600000"}};
        table.setEqModel(model);
        // The width is fixed at 300 and the height is left open, so the measured height follows
        // the row count.
        table.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), 0);
        int oneRow = table.getMeasuredHeight();

        TableModel two = new TableModel();
        two.setPageId(2205);
        two.values = new String[][] {{"Bank", "600000"}, {"Steel", "600010"}};
        table.setEqModel(two);
        table.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), 0);
        // One more model row adds exactly one cell height.
        assertEquals(oneRow + table.getCellHeight(), table.getMeasuredHeight());
        draw(table, 300, table.getMeasuredHeight());

        // A click sends the first row's name and code.
        table.performClick();
        CellClickInfo info = (CellClickInfo) lastSent().getData();
        assertEquals(2205, lastSent().getId());
        assertEquals("Bank", info.first);
        assertEquals("600000", info.second);
    }

    @Test
    public void theSectorBoxShowsItsLeaderAndSendsTheSector() {
        AndroidSimpleIndustry industry = new AndroidSimpleIndustry(activity);
        TextView left = new TextView(activity);
        // The box writes the name to text_left and the third column's value to text_right.
        left.setId(R.id.text_left);
        TextView right = new TextView(activity);
        right.setId(R.id.text_right);
        industry.addView(left);
        industry.addView(right);
        CjtjModel model = new CjtjModel();
        model.setId(2230);
        // Only the third column's colour is checked; the first two cells carry -1.
        model.setColumns(new int[] {55, 4, 34818}, null);
        model.setTableData(new String[][] {{"Banks", "881155", "+1.50%"}}, new int[][] {{-1, -1, 0xFFFF0000}});
        industry.setEqModel(model);
        assertEquals("Banks", left.getText().toString());
        assertEquals("+1.50%", right.getText().toString());
        assertEquals(0xFFFF0000, right.getCurrentTextColor());

        industry.performClick();
        CellClickInfo sent = (CellClickInfo) lastSent().getData();
        assertEquals(2230, lastSent().getId());
        assertEquals("Banks", sent.first);
        assertEquals("881155", sent.second);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theDealStatisticsTotalTheBuysAndSellsAndShareThePie() {
        CjtjModel model = new CjtjModel();
        model.setColumns(new int[] {3265, 3266, 3267, 3268}, null);
        model.setTableData(new String[][] {{"16711680", "Big", "300", "30%"}, {"9902600", "Small", "100", "10%"},
                {"65285", "Big", "200", "20%"}, {"310533", "Small", "400", "40%"}}, null);

        AndroidCJTJList list = new AndroidCJTJList(activity);
        list.setEqModel(model);
        // The totals, then a buy and sell pair a level, each under a divider.
        assertEquals(6, list.getChildCount());
        AndroidCJTJListItem totals = (AndroidCJTJListItem) list.getChildAt(0);
        draw(totals, 300, 60);
        // The totals row's lengths are read after it has been drawn at 300 by 60.
        assertEquals(200F, totals.getInLength(), 0.01F);
        assertEquals(300F, totals.getOutLength(), 0.01F);

        // The buys turn clockwise from the top; the last sell closes the circle.
        AndroidCircle pie = new AndroidCircle(activity);
        pie.setEqModel(model);
        Bitmap drawn = draw(pie, 100, 100);
        assertEquals(0xFFFF0000, drawn.getPixel(70, 20));
        assertEquals(0xFF00FF05, drawn.getPixel(20, 30));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theStatisticsTableTakesItsSwatchesFromTheColourColumnWhereverItStands() {
        // Eight rows: colour 16711680 at row 0, 65280 at row 4, and 0 everywhere else.
        String[][] rows = new String[8][];
        for (int i = 0; i < 8; i++) {
            String colour = i == 0 ? "16711680" : i == 4 ? "65280" : "0";
            rows[i] = new String[] {"Level " + i, colour, "100", "10%"};
        }
        CjtjModel model = new CjtjModel();
        // The colour column 3265 stands second here, first in the list test above, so the table
        // must find it by id, not by position.
        model.setColumns(new int[] {3266, 3265, 3267, 3268}, null);
        model.setTableData(rows, null);
        AndroidStatisticalTable table = new AndroidStatisticalTable(activity);
        table.setEqModel(model);
        table.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), 0);
        // The height is eight rows plus one pixel, so this yields one row's height. A pixel's y
        // divided by it gives the table row.
        int rowHeight = (table.getMeasuredHeight() - 1) / 8;
        Bitmap drawn = draw(table, 300, table.getMeasuredHeight());
        // The first red pixel falls in table row 0 and the first green pixel in row 4, where those
        // colours sit in the data.
        assertEquals(0, firstRowOf(drawn, 0xFFFF0000) / rowHeight);
        assertEquals(4, firstRowOf(drawn, 0xFF00FF00) / rowHeight);

        // Fewer rows than the table's eight: the rest are drawn empty.
        model.setTableData(new String[][] {rows[0], rows[1], rows[2], rows[3]}, null);
        table.setEqModel(model);
        drawn = draw(table, 300, table.getMeasuredHeight());
        assertEquals(0, firstRowOf(drawn, 0xFFFF0000) / rowHeight);
        // The row with the green colour was dropped, so no pixel has that colour.
        assertEquals(-1, firstRowOf(drawn, 0xFF00FF00));
    }

    /**
     * Scans top to bottom and left to right and returns the first y that holds exactly the colour,
     * or -1 when none does.
     */
    private static int firstRowOf(Bitmap bitmap, int colour) {
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                if (bitmap.getPixel(x, y) == colour) {
                    return y;
                }
            }
        }
        return -1;
    }

    @Test
    public void theOrderQueuesShowEachSidesOrdersAndAskAgainWhileShown() throws InterruptedException {
        AndroidStockMMDL queues = new AndroidStockMMDL(activity);
        // The queues find their texts, two queues and two bars by these ids, so the test adds each
        // one. onFinishInflate then binds them.
        for (int id : new int[] {R.id.separator, R.id.volumn_left, R.id.average_left, R.id.volumn_right,
                R.id.average_right}) {
            TextView text = new TextView(activity);
            text.setId(id);
            queues.addView(text);
        }
        for (int id : new int[] {R.id.left_queue, R.id.right_queue}) {
            AndroidQueue queue = new AndroidQueue(activity);
            queue.setId(id);
            queues.addView(queue);
        }
        for (int id : new int[] {R.id.gra_left, R.id.gra_right}) {
            AndroidGraduation bar = new AndroidGraduation(activity);
            bar.setId(id);
            queues.addView(bar);
        }
        queues.onFinishInflate();
        MmdlModel model = new MmdlModel();
        model.setId(2218);
        model.columnIds = new int[] {10, 11, 12, 13, 14, 15};
        // The last column's 0x1000 bit puts a row on the sell side.
        model.values = new String[][] {{"", "", "250", "3", "40", "1"}, {"", "", "100", "4", "20", "4096"}};
        queues.setEqModel(model);
        assertEquals("250笔", text(queues, R.id.volumn_left));
        assertEquals("83.333336手/笔", text(queues, R.id.average_left));
        assertEquals("25.0手/笔", text(queues, R.id.average_right));

        int before = AppContext.getInstance().getDispatcher().getSentMessages().size();
        // onForeground starts the repeated asking. The loop polls up to 100 times, 10 ms apart,
        // for a new message, and onBackground stops the asking before the checks.
        queues.onForeground();
        for (int i = 0; i < 100 && AppContext.getInstance().getDispatcher().getSentMessages().size() == before; i++) {
            Thread.sleep(10);
        }
        queues.onBackground();
        assertEquals(2218, lastSent().getId());
        // The repeated request uses the model id with type 1.
        assertEquals(1, lastSent().getType());
    }

    /**
     * Like the tag reader, but it finds the TextView by id.
     */
    private static String text(View group, int id) {
        return ((TextView) group.findViewById(id)).getText().toString();
    }

    @Test
    public void theTableGroupLinesUpItsHeadsWithTheirBodiesAndATapSelectsABodyRow() {
        AndroidTableGroup group = new AndroidTableGroup(activity);
        // init builds the heads and bodies. The second head must share its first column width with
        // the second body and list that body among its switch views.
        group.init();
        AndroidFloadTable head = group.findViewById(group.ANDROIDTABLE_HEAD2);
        AndroidFloadTable body = group.findViewById(group.ANDROIDTABLE_BODY2);
        assertEquals(body.getColWidths()[0], head.getColWidths()[0]);
        assertTrue(head.getSwitchView().contains(body));

        body.measure(0, 0);
        draw(body, body.getMeasuredWidth(), body.getMeasuredHeight());
        // The press lands 5 pixels into the third row (1 pixel of top offset plus two cell
        // heights), so row 2 is selected. DPAD_DOWN then moves the selection to row 3.
        body.pointerPressed(5, 1 + 2 * body.getCellHeight() + 5);
        assertEquals(2, body.getSelectedCellRow());
        body.onKeyDown(KeyEvent.KEYCODE_DPAD_DOWN, null);
        assertEquals(3, body.getSelectedCellRow());
    }
}
