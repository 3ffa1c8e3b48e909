/*
 * Runs the stock page and index page as a user reaches them from the home page. It taps home
 * entries by their text, clicks list rows, arrows, headlines and chart points, and reads component
 * texts and chart data. Data arrives asynchronously, so each check polls with waitFor. Charts also
 * need laid-out frames, which waitForFrames gets by advancing the main looper's clock. The pinch
 * test builds multi-pointer MotionEvents by hand. Each test starts from the page the
 * StartProgram.stockApp() rule leaves current, which tapHome and the today-hot test treat as the
 * home.
 */
package com.evtanix.android.component.v14;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static start.StartProgram.waitFor;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.evtanix.android.component.CurveGraph;
import com.evtanix.android.component.CurveLayout;
import com.evtanix.android.component.CurveUnit;
import com.evtanix.android.component.F10List;
import com.evtanix.android.component.GuzhiHeadline;
import com.evtanix.android.component.HQNewsList;
import com.evtanix.android.component.MarketTableContainer;
import com.evtanix.android.component.StockBottom;
import com.evtanix.android.component.StockHeadline;
import com.evtanix.android.component.StockWDMMView;
import com.evtanix.android.component.firstpage.TodayHotNode;
import com.evtanix.android.view.CurveCursorCtrl;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import start.StartProgram;
import unnamed.CurveData;

/**
 * The stock page (frame 2205) as the home's lists open it: its components show the stock with the
 * figures that the stand-in server computed; an index opens the index page (2210).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HexinApplication.class)
public class StockPageTest {

    @Rule
    public final TestRule stockApp = StartProgram.stockApp();

    /**
     * Depth-first, parent before children, so index 0 of the result is the first match in the
     * tree; the list passed in is filled and returned.
     */
    private static <T extends View> List<T> all(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all(((ViewGroup) view).getChildAt(i), type, found);
        }
        return found;
    }

    private static <T extends View> T find(View view, Class<T> type) {
        List<T> found = all(view, type, new ArrayList<>());
        // Null when the tree holds no view of the type.
        return found.isEmpty() ? null : found.get(0);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Taps the home's entry or row that shows the text, as a user does. */
    private static void tapHome(String text) throws InterruptedException {
        // The home is captured once; waitFor repeats tapText until a matching clickable view
        // exists and its click succeeds.
        View home = MiddlewareProxy.getCurrentPage();
        assertTrue(waitFor(() -> tapText(home, text)));
    }

    private static boolean tapText(View view, String text) {
        // Matches by prefix, so a text with a suffix such as a count still matches. From the
        // matching text it walks up to the nearest view with a click listener, itself included,
        // and returns that click's result.
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(text)) {
            for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                if (v.hasOnClickListeners()) {
                    return v.performClick();
                }
            }
        }
        // A match without any clickable ancestor falls through to the search of the children.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (tapText(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** Like waitFor, with the clock moving on, so that the screen's frames (a chart's layout pass) come too. */
    private static boolean waitForFrames(BooleanSupplier done) throws InterruptedException {
        // At most 300 rounds of 10 ms real sleep and 20 ms of looper time, so up to about 3 s real
        // and 6 s on the looper. The condition is checked before each round and once more at the
        // end.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        return done.getAsBoolean();
    }

    private static void tap(View view, float x, float y) {
        // A down and an up at the same point, 50 ms apart, dispatched straight to the view make a
        // tap.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void rankingsRowOpensTheStockPageWithTheStocksComponents() throws InterruptedException {
        tapHome("沪深排行");
        MarketTableContainer rankings = MiddlewareProxy.getCurrentPage();
        AdapterView<?> rows = rankings.findViewById(R.id.myMarketTable);
        // Position 1 is clicked, so at least two rows must have loaded.
        assertTrue(waitFor(() -> rows.getCount() > 1));
        rows.performItemClick(null, 1, 0);

        assertEquals(2205, MiddlewareProxy.getCurrentPageId());
        GGBasePage page = MiddlewareProxy.getCurrentPage();
        assertEquals("Pufa Bank 600000", page.getTitleStruct().getTitle());
        // The headline: price 10.50 (+1.94%), 29.352 billion shares, earnings 1.30 a share.
        StockHeadline headline = find(page, StockHeadline.class);
        // Only col_7 is polled; the other headline cells are read once it has its value.
        assertTrue(waitFor(() -> "8.08".equals(text(headline, R.id.col_7))));
        assertEquals("Pufa Bank", text(headline, R.id.col_3));
        assertEquals("600000", text(headline, R.id.col_4));
        assertEquals("10.50", text(headline, R.id.col_0));
        assertEquals("+1.94%", text(headline, R.id.col_2));
        assertEquals("3081.96亿", text(headline, R.id.col_6));
        // The day's figures under their labels: high, low and open; the day's 480000 hands with what the
        // accounts dealt in earlier tests, 0.16% of the shares, 1.20 times the last five days' average.
        StockBottom bottom = find(page, StockBottom.class);
        assertTrue(waitFor(() -> "0.16%".equals(text(bottom, R.id.col_4))));
        // The label is the first child of the cell's parent, joined to the value with "|" so that
        // one assertion covers both.
        assertEquals("最高|10.50", ((TextView) ((ViewGroup) bottom.findViewById(R.id.col_0).getParent()).getChildAt(0)).getText()
                + "|" + text(bottom, R.id.col_0));
        assertEquals("10.30", text(bottom, R.id.col_1));
        // Shares dealt by the account are converted to hands and added to the base; for example,
        // 2000 shares dealt gives 480000 + 20 = 480020. The long cast drops fractions.
        long hands = 480000 + (long) stubs.server.StandInServer.market().dealt("600000")[0] / 100;
        assertEquals(hands + "|1.20", text(bottom, R.id.col_3) + "|" + text(bottom, R.id.col_5));
        // The K line: curves.json's 20 days and today's candle, which closes at the price.
        CurveUnit kline = all(page, CurveLayout.class, new ArrayList<>()).get(1).findViewById(R.id.unit_0);
        assertTrue(waitFor(() -> kline.getEqModel().getCurveData() != null
                && kline.getEqModel().getCurveData().getSeries(CurveData.ID_OPEN) != null));
        // Series 11 holds the closes; index 20 is the last of the 21 values.
        double[] closes = kline.getEqModel().getCurveData().getSeries(11).getValues();
        assertEquals(21, closes.length);
        assertEquals(10.50, closes[20], 1e-9);
        // The order book: buy 1 at the price, sell 1 a tick above.
        StockWDMMView book = find(page, StockWDMMView.class);
        // Price slot 5 is polled, then slot 4 is read against it.
        assertTrue(waitFor(() -> "10.50".equals(book.getPrice(5))));
        assertEquals("10.51", book.getPrice(4));
        // The headlines and the F10 list, whose row opens its page (2058).
        HQNewsList news = find(page, HQNewsList.class);
        F10List f10 = find(page, F10List.class);
        // Four news children and five F10 rows must both arrive before the taps below.
        assertTrue(waitFor(() -> news.getChildCount() == 4 && f10.getAdapter().getCount() == 5));
        // A tap on the time-share puts the cursor there (once the chart has laid out its day).
        CurveUnit fenshi = page.findViewById(R.id.unit_0);
        CurveCursorCtrl cursor = find(fenshi, CurveCursorCtrl.class);
        // The cursor is hidden until the chart takes a tap.
        assertEquals(View.INVISIBLE, cursor.getVisibility());
        // The tap is repeated every round, because taps before the chart has laid out do not show
        // the cursor.
        assertTrue(waitForFrames(() -> {
            tap(find(fenshi, CurveGraph.class), 100, 50);
            return cursor.getVisibility() == View.VISIBLE;
        }));

        // A headline opens the news page (2298) on its link, the stock's news counted.
        news.getChildAt(2).performClick();
        assertEquals(2298, MiddlewareProxy.getCurrentPageId());
        View newsPage = MiddlewareProxy.getCurrentPage();
        assertEquals("Pufa...2/2", text(newsPage, R.id.browserlist_title));
        assertEquals("http://news.example/news/600000/2.html",
                Shadows.shadowOf((WebView) newsPage.findViewById(R.id.browserlist)).getLastLoadedUrl());
        // Back returns to the stock page, so f10 still belongs to the page in front.
        MiddlewareProxy.getCurrentActivity().onBackPressed();

        f10.performItemClick(null, 1, 0);
        assertEquals(2058, MiddlewareProxy.getCurrentPageId());
    }

    /** The title bar's title. */
    private static String title() {
        // The title is the first child of the title bar's middle container.
        return ((TextView) MiddlewareProxy.getUiManager().getTitleBar().getmMiddleContainer().getChildAt(0)).getText().toString();
    }

    /** Whether the page in front comes to show the price in its headline and the day from first to last in its time-share. */
    private static boolean showsDay(String price, double first, double last) throws InterruptedException {
        View page = MiddlewareProxy.getCurrentPage();
        CurveUnit fenshi = page.findViewById(R.id.unit_0);
        StockHeadline headline = find(page, StockHeadline.class);
        return waitFor(() -> {
            CurveData data = fenshi.getEqModel().getCurveData();
            // Treats a chart with no data, or data without a price series, as not yet drawn.
            double[] prices = data == null || data.getSeries(CurveData.ID_PRICE) == null ? null
                    : data.getSeries(CurveData.ID_PRICE).getValues();
            // First and last points are compared with == exactly, so the expected values must be
            // the exact doubles the chart holds.
            return price.equals(text(headline, R.id.col_0)) && prices != null
                    && prices[0] == first && prices[prices.length - 1] == last;
        });
    }

    @Test
    public void aSecondStocksPageDrawsItsOwnTimeShare() throws InterruptedException {
        tapHome("沪深排行");
        AdapterView<?> rows = ((View) MiddlewareProxy.getCurrentPage()).findViewById(R.id.myMarketTable);
        // Two stock rows are needed, because positions 1 and 2 are both clicked.
        assertTrue(waitFor(() -> rows.getCount() > 2));
        rows.performItemClick(null, 1, 0);
        assertTrue(showsDay("10.50", 10.30, 10.50));
        MiddlewareProxy.getCurrentActivity().onBackPressed();

        // Ping An Bank's day, from its previous close to its price, not Pufa Bank's that the chart kept.
        rows.performItemClick(null, 2, 0);
        assertEquals("Ping An Bank 000001", title());
        // Expecting 12.20 at both ends shows that the chart was redrawn for this stock, not left
        // with the previous one's 10.30 to 10.50.
        assertTrue(showsDay("12.20", 12.20, 12.20));
    }

    @Test
    public void theArrowsOpenTheWholePageOfTheListsStockBeforeAndAfter() throws InterruptedException {
        tapHome("沪深排行");
        AdapterView<?> rows = ((View) MiddlewareProxy.getCurrentPage()).findViewById(R.id.myMarketTable);
        assertTrue(waitFor(() -> rows.getCount() > 2));
        rows.performItemClick(null, 1, 0);
        assertTrue(showsDay("10.50", 10.30, 10.50));

        // ‹: the list's stock before Pufa Bank, CATL, in the title, headline, figures and charts.
        ((View) MiddlewareProxy.getCurrentPage()).findViewById(R.id.left).performClick();
        GGBasePage page = MiddlewareProxy.getCurrentPage();
        assertEquals("CATL 300750", title());
        assertTrue(showsDay("185.60", 180.10, 185.60));
        StockBottom bottom = find(page, StockBottom.class);
        // Same hands formula as the first test, on this stock's base of 252000.
        long hands = 252000 + (long) stubs.server.StandInServer.market().dealt("300750")[0] / 100;
        assertTrue(waitFor(() -> String.valueOf(hands).equals(text(bottom, R.id.col_3))));
        CurveUnit kline = all(page, CurveLayout.class, new ArrayList<>()).get(1).findViewById(R.id.unit_0);
        assertTrue(waitFor(() -> kline.getEqModel().getCurveData() != null
                && kline.getEqModel().getCurveData().getSeries(11).getValues()[20] == 185.60));

        // ›: back to Pufa Bank, in place of CATL's page.
        page.findViewById(R.id.right).performClick();
        assertEquals("Pufa Bank 600000", title());
        assertTrue(showsDay("10.50", 10.30, 10.50));
        MiddlewareProxy.getCurrentActivity().onBackPressed();
        // One back reaches the list page (2203), so the arrows replaced pages rather than stacking
        // them.
        assertEquals(2203, MiddlewareProxy.getCurrentPageId());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void indexRowOpensTheIndexPage() throws InterruptedException {
        // Runs with Robolectric's native graphics mode, so the chart draws for real.
        tapHome("大盘指数");
        AdapterView<?> indexes = ((View) MiddlewareProxy.getCurrentPage()).findViewById(R.id.myStockIndexTable);
        assertTrue(waitFor(() -> indexes.getCount() > 0));
        indexes.performItemClick(null, 0, 0);

        assertEquals(2210, MiddlewareProxy.getCurrentPageId());
        // The first index opened draws its time-share, after each of the curve's answers: the line
        // has its points across the graph.
        CurveGraph graph = find((View) MiddlewareProxy.getCurrentPage(), CurveGraph.class);
        // The condition is always false, so all 300 rounds run and the looper moves 6 s ahead; the
        // result is ignored.
        waitForFrames(() -> false);
        CurveData curve = graph.getEqModel().getCurveData();
        // The positions for the current zoom index exist only once the line has been laid out.
        assertTrue(curve.getCount() > 0 && curve.getPositions(graph.getEqModel().getZoomIndex()) != null);
        GuzhiHeadline headline = find((View) MiddlewareProxy.getCurrentPage(), GuzhiHeadline.class);
        assertTrue(waitFor(() -> "1A0001".equals(text(headline, R.id.col_4))));
        assertEquals("上证指数", text(headline, R.id.col_3));
        assertEquals("+0.58%", text(headline, R.id.col_2));
    }

    @Test
    public void todaysHotRowOpensItsStockWhoseSectorOpensTheIndexPage() throws InterruptedException {
        View home = MiddlewareProxy.getCurrentPage();
        // The today-hot node is looked up again on each poll, since it appears only after the
        // home's data arrives.
        assertTrue(waitFor(() -> find(home, TodayHotNode.class) != null && tapText(find(home, TodayHotNode.class), "CATL")));

        assertEquals(2205, MiddlewareProxy.getCurrentPageId());
        GGBasePage page = MiddlewareProxy.getCurrentPage();
        StockHeadline headline = find(page, StockHeadline.class);
        // The price and the sector value arrive separately; both are polled together.
        assertTrue(waitFor(() -> "185.60".equals(text(headline, R.id.col_0)) && "电池".equals(text(page, R.id.plate_value1))));
        assertEquals("300750", text(headline, R.id.col_4));

        ((View) page.findViewById(R.id.plate_value1).getParent()).performClick();
        assertEquals(2210, MiddlewareProxy.getCurrentPageId());
        GuzhiHeadline sector = find((View) MiddlewareProxy.getCurrentPage(), GuzhiHeadline.class);
        assertTrue(waitFor(() -> "电池".equals(text(sector, R.id.col_3))));
    }

    /** A touch event of the pointers at (x, y) pairs, the first down at downTime. */
    private static MotionEvent touch(long downTime, int action, float... xy) {
        // Each pointer takes an (x, y) pair; an odd trailing value is ignored.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            // Pointer ids follow array order, so the first pair is pointer 0.
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // The down time is shared by the whole gesture and the event time is now. Meta state,
        // buttons, device, edge flags, source and flags are 0, and the precision is 1.
        return MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, count, properties, coords,
                0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void aPinchTooSmallToZoomThenOneFingerMovingOnKeepsTheTimeShare() throws InterruptedException {
        tapHome("沪深排行");
        AdapterView<?> rows = ((View) MiddlewareProxy.getCurrentPage()).findViewById(R.id.myMarketTable);
        assertTrue(waitFor(() -> rows.getCount() > 1));
        rows.performItemClick(null, 1, 0);
        assertTrue(showsDay("10.50", 10.30, 10.50));
        CurveGraph graph = find(((View) MiddlewareProxy.getCurrentPage()).findViewById(R.id.unit_0), CurveGraph.class);

        // Two fingers 10 px closer together than they landed, the second lifts, the first moves on.
        long down = SystemClock.uptimeMillis();
        graph.dispatchTouchEvent(touch(down, MotionEvent.ACTION_DOWN, 100, 50));
        // Pointer index 1 is shifted into the action's pointer-index bits; the second finger lands
        // 100 px from the first.
        graph.dispatchTouchEvent(touch(down, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 100, 50, 200, 50));
        // The gap shrinks from 100 to 90 px, which the test's name calls too small to zoom.
        graph.dispatchTouchEvent(touch(down, MotionEvent.ACTION_MOVE, 100, 50, 190, 50));
        graph.dispatchTouchEvent(touch(down, MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 100, 50, 190, 50));
        // After the second finger lifts, the event carries one pointer, and the first moves 20 px.
        graph.dispatchTouchEvent(touch(down, MotionEvent.ACTION_MOVE, 120, 50));
        graph.dispatchTouchEvent(touch(down, MotionEvent.ACTION_UP, 120, 50));

        assertEquals(2205, MiddlewareProxy.getCurrentPageId());
        // The page and its time-share must be unchanged after the gesture.
        assertTrue(showsDay("10.50", 10.30, 10.50));
    }
}
