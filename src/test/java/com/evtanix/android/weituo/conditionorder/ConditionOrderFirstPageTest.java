/*
 * Each test reaches the condition-order first page for stock 600000 through
 * ConditionOrderTest.openFirstPage and then checks the static item list from
 * NewOrderFirstPage.getFirstPageData. The first test compares that list with the rendered
 * RecyclerView. The second test feeds VoiceStockHandler a stock whose wt_cond_type decides which
 * item, if any, takes the stock. After each test the shared sign-out resets the trading login, the
 * account, the login requester and the connection.
 */
package com.evtanix.android.weituo.conditionorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.android.weituo.conditionorder.neworder.component.NewOrderFirstPage;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.HashMap;
import java.util.List;

import unnamed.ActionParam;
import unnamed.ConditionItem;

/** The condition-order first page (frame 3026), which a holding's 条件单 opens: its condition types, and a voice request that picks one. */
@RunWith(RobolectricTestRunner.class)
public class ConditionOrderFirstPageTest {

    @After
    public void signOut() {
        ConditionOrderTest.signOutAll();
    }

    /** As the user reaches it: a holding's 条件单 (ConditionOrderTest.openFirstPage). */
    private static NewOrderFirstPage open() throws InterruptedException {
        return ConditionOrderTest.openFirstPage("600000");
    }

    @Test
    public void thePageListsTheConditionTypesWithTheConditionalTrade() throws Exception {
        NewOrderFirstPage page = open();
        RecyclerView list = page.findViewById(R.id.rv_projects);
        // Without a measure and layout pass the RecyclerView creates no child views, and
        // getChildAt(0) below would return null.
        page.measure(1080, 1920);
        page.layout(0, 0, 1080, 1920);
        // The items are read through the static accessor after open(), so they are the ones the
        // page has just built.
        List<ConditionItem> items = NewOrderFirstPage.getFirstPageData();
        // The resources' three types, then the conditional trade; no smart order where the broker has none.
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals(100700, items.get(3).getType());
        // The first row's label is read from the view with id iv_icon, cast to TextView.
        assertEquals("股价条件",
                ((TextView) list.getChildAt(0).findViewById(R.id.iv_icon)).getText().toString());
        // Item 0's use count is expected with dashes in place of a number.
        assertEquals("--人在用", items.get(0).getUseNum());
    }

    @Test
    public void aVoiceRequestPicksItsConditionTypeWithTheStock() throws Exception {
        open();
        List<ConditionItem> items = NewOrderFirstPage.getFirstPageData();
        EQBasicStockInfo stock = new EQBasicStockInfo("Stock", "600000");
        stock.mMoreParams = new HashMap<>();
        // With wt_cond_type "3" the handler attaches the stock to no item, so every item's stock
        // info stays null.
        stock.mMoreParams.put("wt_cond_type", "3");
        // A fresh handler is used each time, and its effect shows only in the shared static item
        // list.
        new NewOrderFirstPage.VoiceStockHandler().onStockInfo(stock);
        for (ConditionItem item : items) {
            assertNull(item.getStockInfo());
        }
        stock.mMoreParams.put("wt_cond_type", "2");
        new NewOrderFirstPage.VoiceStockHandler().onStockInfo(stock);
        // assertSame checks that item 2 holds the very object passed in, not an equal copy.
        assertSame(stock, items.get(2).getStockInfo());
        assertEquals(100404, items.get(2).getType());
    }
}
