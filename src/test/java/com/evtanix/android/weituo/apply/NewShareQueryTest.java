/*
 * Checks the new-share query page (frame 2664) against the local server. An account's applications
 * appear as ApplyInfo items with their applied amount and allotted numbers. An account with none
 * gets a single item with the server's message. The login and the application are sent straight
 * through StartProgram.ask instead of the UI, and the connection is closed after each test.
 */
package com.evtanix.android.weituo.apply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static start.StartProgram.waitFor;
import static start.StartProgram.ask;

import android.widget.ListAdapter;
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

import stubs.server.StandInServer;
import unnamed.ActionParam;
import unnamed.RequestSender;

/** The new-share query (frame 2664): the account's applications with their numbers and draw. */
@RunWith(RobolectricTestRunner.class)
public class NewShareQueryTest {

    @BeforeClass
    public static void startServer() {
        StandInServer.start();
    }

    @After
    public void closeConnection() {
        RequestSender.close();
    }

    /**
     * ask sends the login with the account and password as newline-separated key=value lines
     * before the query frame is pushed; the page is current at once, but its list fills later.
     */
    private static WeituoStockApplyQuery openQuery(String account, String password) throws Exception {
        Robolectric.buildActivity(Hexin.class).setup();
        ask(2601, 1800, "account=" + account + "\npassword=" + password);
        MiddlewareProxy.executorAction(new ActionParam(ActionParam.ACTION_PUSH, 2664));
        WeituoStockApplyQuery page = MiddlewareProxy.getCurrentPage();
        assertNotNull(page);
        return page;
    }

    @Test
    public void anApplicationIsListedWithItsNumbers() throws Exception {
        Robolectric.buildActivity(Hexin.class).setup();
        ask(2601, 1800, "account=10001\npassword=123456");
        // Applies for 1000 of share 301599 with a direct request to frame 2665, then closes the
        // connection so openQuery signs in on a new one.
        ask(2665, 22515, "ctrlcount=1\nctrlid_0=2091\nctrlvalue_0=301599\nctrlid_1=36615\nctrlvalue_1=1000");
        RequestSender.close();

        WeituoStockApplyQuery page = openQuery("10001", "123456");
        ApplyQueryList list = page.findViewById(R.id.listview);
        // The adapter also holds items that are not ApplyInfo, so more than one item must be
        // present and the loop picks the row by its code.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        ListAdapter adapter = list.getAdapter();
        WeituoStockApplyQuery.ApplyInfo found = null;
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof WeituoStockApplyQuery.ApplyInfo
                    && ((WeituoStockApplyQuery.ApplyInfo) item).code.equals("301599")) {
                found = (WeituoStockApplyQuery.ApplyInfo) item;
            }
        }
        assertNotNull(found);
        assertEquals("已申购1000股", found.sgMsg);
        // Two units of 500: two numbers.
        assertTrue(found.phMsg, found.phMsg.startsWith("共2个配号："));
        // The account line also tells the draw's publication day.
        assertTrue(((TextView) page.findViewById(R.id.mycurrentaccount)).getText().toString().contains("中签公布当日"));
    }

    @Test
    public void anAccountWithoutApplicationsGetsTheServersWord() throws Exception {
        WeituoStockApplyQuery page = openQuery("10002", "654321");
        ApplyQueryList list = page.findViewById(R.id.listview);
        waitFor(() -> list.getAdapter() != null);
        // Account 10002 has no applications: the adapter holds a single item, and its view is a
        // TextView with the server's text.
        assertEquals(1, list.getAdapter().getCount());
        TextView empty = (TextView) list.getAdapter().getView(0, null, list);
        assertEquals("近期没有申购记录", empty.getText().toString());
    }
}
