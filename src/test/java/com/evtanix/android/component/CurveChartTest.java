package com.evtanix.android.component;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static start.StartProgram.waitFor;

import android.view.View;
import android.view.ViewGroup;

import com.evtanix.android.component.v14.GGBasePage;
import com.evtanix.android.view.CurveColorText;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.server.StandInServer;
import unnamed.ActionParam;
import unnamed.ColorTextItem;
import unnamed.CurveData;
import unnamed.StockActionRequest;
import unnamed.StockInfo;
import unnamed.ValueRange;

/** The stock page (frame 2205) draws the stock's time-share from the stand-in server's curve (curves.json and the latest price). */
@RunWith(RobolectricTestRunner.class)
@Config(application = HexinApplication.class)
public class CurveChartTest {

    @Before
    public void start() {
        // Unlike the wallet tests, the server and main activity start again before every test.
        StandInServer.start();
        Robolectric.buildActivity(Hexin.class).setup();
    }

    @Test
    public void stockPageChartHoldsTheStocksTimeShare() throws InterruptedException {
        StockActionRequest request = new StockActionRequest(1, 2205, (byte) 1, "17");
        ActionParam param = new ActionParam(1, new StockInfo("Pufa Bank", "600000", "17"));
        // The param is prepared before it is set on the request that the middleware runs.
        param.prepare();
        request.setParam(param);
        MiddlewareProxy.executorAction(request);
        // executorAction makes the requested page current, so it is read only after the call.
        GGBasePage page = MiddlewareProxy.getCurrentPage();
        CurveUnit unit = page.findViewById(R.id.unit_0);
        // The curve unit's fourth child is taken as the colour text label holding the latest
        // price.
        CurveColorText target = (CurveColorText) ((ViewGroup) unit).getChildAt(3);
        // The curve data arrives asynchronously; waitFor polls until the data, its range and the
        // label's value "10.50" are all present, and returns false if they never are.
        assertTrue(waitFor(() -> unit.getEqModel().getCurveData() != null
                && unit.getEqModel().getCurveData().getRange() != null
                && "10.50".equals(((ColorTextItem) target.getEqModel().getItem(0)).getValue())));

        CurveData data = unit.getEqModel().getCurveData();
        // Nine time-share values; the last, 10.50, matches the label's latest price.
        assertArrayEquals(new double[] {10.30, 10.34, 10.36, 10.36, 10.38, 10.43, 10.47, 10.48, 10.50},
                data.getSeries(10).getValues(), 1e-9);
        // The day's range stands even around the previous close.
        ValueRange range = data.getRange();
        // Base 10.30; max 10.50 is 0.20 above it and min 10.10 is 0.20 below, so the range is even
        // around the base.
        assertEquals(10.30, range.getBase(), 1e-9);
        assertEquals(10.50, range.getMax(), 1e-9);
        assertEquals(10.10, range.getMin(), 1e-9);
        assertEquals(View.VISIBLE, target.getVisibility());
    }
}
