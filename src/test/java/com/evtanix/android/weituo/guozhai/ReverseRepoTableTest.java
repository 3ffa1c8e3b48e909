package com.evtanix.android.weituo.guozhai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static start.StartProgram.waitFor;

import android.widget.TextView;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.R;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StandInServer;
import unnamed.ActionParam;
import unnamed.FrameActionRequest;
import unnamed.InstanceManager;
import unnamed.PreferenceHelper;
import unnamed.RequestSender;

/**
 * The reverse repo tables (frames 2381 Shanghai, 2382 Shenzhen): the market's repos with a day's yield of a lot; the
 * repo first page (frame 2625): the account's available funds.
 */
@RunWith(RobolectricTestRunner.class)
public class ReverseRepoTableTest {

    @BeforeClass
    public static void startServer() {
        StandInServer.start();
    }

    @After
    public void closeConnection() {
        RequestSender.close();
    }

    private static GZNHGShiWanTable open(int frameId) throws InterruptedException {
        MiddlewareProxy.executorAction(new FrameActionRequest(ActionParam.ACTION_PUSH, frameId));
        GZNHGShiWanTable table = MiddlewareProxy.getCurrentPage();
        waitFor(() -> table.getModel() != null && table.getModel().getRowCount() > 0);
        return table;
    }

    @Test
    public void eachMarketsTableShowsItsReposWithTheYieldOfALot() throws Exception {
        Robolectric.buildActivity(Hexin.class).setup();
        GZNHGShiWanTable shanghai = open(2381);
        assertEquals(2, shanghai.getModel().getRowCount());
        assertEquals("GC001", shanghai.getValueById(0, 55));
        // 2.35% a year on a lot of 100,000: 6.44 a day.
        assertEquals("6.44", shanghai.getValueById(0, 36016));

        GZNHGShiWanTable shenzhen = open(2382);
        assertEquals("R-001", shenzhen.getValueById(0, 55));
        // 2.28% a year on a lot of 1,000: 0.06 a day.
        assertEquals("0.06", shenzhen.getValueById(0, 36017));
    }

    @Test
    public void theFirstPageShowsTheAccountsAvailableFundsOnceItsIntroWasSeen() throws Exception {
        Robolectric.buildActivity(Hexin.class).setup();
        RequestSender.send(2601, 1800, InstanceManager.getInstanceId(new unnamed.DataReceiver() { }), "account=10002\npassword=654321");
        PreferenceHelper.putBoolean(RuntimeEnvironment.getApplication(), "_sp_selfcode_tip", "guozhai_jiaoyi_shouye", true);
        MiddlewareProxy.executorAction(new FrameActionRequest(ActionParam.ACTION_PUSH, 2625));
        GuoZhaiNiHuiGouFirstPage page = MiddlewareProxy.getCurrentPage();
        TextView funds = page.findViewById(R.id.dqkyzj);
        waitFor(() -> funds.getText().toString().contains("."));
        assertTrue(funds.getText().toString(), Double.parseDouble(funds.getText().toString()) <= 5000);
    }
}
