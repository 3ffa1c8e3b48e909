package com.galdabex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.LayoutInflater;
import android.widget.ListView;

import com.evtanix.android.component.curve.view.CurveSurfaceView;
import com.evtanix.android.component.curve.view.KlineHorizontalPage;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.galdabex.component.PSCurveElement;
import com.galdabex.component.PSCurveElementContainer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import stubs.server.StandInServer;
import unnamed.RequestSender;
import unnamed.StockInfo;

/**
 * The pad projection screen (GaldaBexActivity): it opens with the user's self stocks, whose
 * quotes the stand-in server computed, and fills its chart grid with them; a cell's K line draws
 * the days that the server gave.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HexinApplication.class)
public class ProjectionScreenTest {

    @BeforeClass
    public static void startServer() {
        StandInServer.start();
    }

    @After
    public void closeConnection() {
        RequestSender.close();
        // The user's list is the middleware's and outlives the test: the test's stocks leave it.
        MiddlewareProxy.removeSelfStock("600000");
        MiddlewareProxy.removeSelfStock("000001");
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    @Test
    public void theScreenOpensWithTheSelfStocksAndTheirCharts() throws Exception {
        MiddlewareProxy.addSelfStock("600000", "17", "Pufa Bank");
        MiddlewareProxy.addSelfStock("000001", "33", null);
        GaldaBexActivity activity = Robolectric.buildActivity(GaldaBexActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        ListView list = activity.findViewById(R.id.selfstock_list);
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals(2, list.getAdapter().getCount());

        PSCurveElementContainer grid = activity.findViewById(R.id.ps_curve_container);
        waitFor(() -> countElements(grid) == 4);
        // The grid opens with four cells, its two self stocks in turn.
        assertEquals(4, countElements(grid));
        assertEquals("600000", ((PSCurveElement) firstElement(grid)).getStockInfo().mStockCode);
    }

    private static int countElements(PSCurveElementContainer grid) {
        int count = 0;
        for (int i = 0; i < grid.getChildCount(); i++) {
            count += grid.getChildAt(i) instanceof PSCurveElement ? 1 : 0;
        }
        return count;
    }

    private static Object firstElement(PSCurveElementContainer grid) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (grid.getChildAt(i) instanceof PSCurveElement && ((PSCurveElement) grid.getChildAt(i)).getStockInfo() != null) {
                return grid.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void theKLineDrawsTheDaysTheServerGave() throws Exception {
        CurveSurfaceView page = (CurveSurfaceView) LayoutInflater.from(RuntimeEnvironment.getApplication())
                .inflate(R.layout.ps_curve_kline, null).findViewById(R.id.ps_curve_view);
        assertTrue(page instanceof KlineHorizontalPage);
        page.setStockInfo(new StockInfo("Pufa Bank", "600000", "17"));
        page.onForeground();
        MiddlewareProxy.requestFlush(true);
        waitFor(() -> page.getPrices().length > 0);
        // curves.json's 20 days and today's K line, which closes at the latest price.
        assertEquals(21, page.getPrices().length);
        assertEquals(10.5, page.getPrices()[20], 0.001);
        assertEquals(10.3, page.getPrices()[19], 0.001);
    }
}
