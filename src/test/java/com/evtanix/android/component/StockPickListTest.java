/*
 * Robolectric tests that open frame 2236 through the middleware under the stock app rule and read
 * the common-use adapter's current data once it arrives. A model in the open operation's param
 * yields the ranked rows; without one, the server's refusal shows as a toast and no data is set.
 */
package com.evtanix.android.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static start.StartProgram.waitFor;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import unnamed.CommonUseData;
import unnamed.FrameOperation;
import unnamed.ModelParam;
import unnamed.ParamPair;
import start.StartProgram;

/** The common stock-pick list (frame 2236): the pick that its model names, or the server's refusal. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HexinApplication.class)
public class StockPickListTest {

    @Rule
    public final TestRule stockApp = StartProgram.stockApp();

    @Test
    public void topGainersPickListsTheStocksByTheirGain() throws Exception {
        FrameOperation open = new FrameOperation(1, 2236);
        // The model is carried as a ParamPair of type 31; without it the server refuses, as the
        // second test shows.
        open.setParam(new ParamPair(31, new ModelParam(4961, 50)));
        MiddlewareProxy.executorAction(open);
        SelectStockInCommonUseTable list = MiddlewareProxy.getCurrentPage();
        // The data arrives in the background, so the test waits until the adapter has any.
        waitFor(() -> SelectStockInCommonUseTable.getCommonUseAdapter(list).getCurrentData() != null);

        CommonUseData data = SelectStockInCommonUseTable.getCommonUseAdapter(list).getCurrentData();
        // Four rows; column 55 holds names and column 34818 the gain, with row 0 the top gainer
        // and row 3 the last.
        assertEquals(4, data.total);
        assertEquals("CATL", data.getValue(0, 55));
        assertEquals("+3.05%", data.getValue(0, 34818));
        assertEquals("Moutai", data.getValue(3, 55));
    }

    @Test
    public void listWithoutAPickShowsTheServersRefusal() throws Exception {
        MiddlewareProxy.executorAction(new FrameOperation(1, 2236));
        SelectStockInCommonUseTable list = MiddlewareProxy.getCurrentPage();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        // With no model, the refusal toast ends in "null" and the adapter keeps no data.
        assertEquals("选股: 无此选股条件 null", ShadowToast.getTextOfLatestToast());
        assertNull(SelectStockInCommonUseTable.getCommonUseAdapter(list).getCurrentData());
    }
}
