package com.evtanix.android.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static start.StartProgram.waitFor;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import start.StartProgram;
import unnamed.SelfStockInfo;

/** The self stocks (frame 2201) as the home's 自选股 entry opens them: a stock's page adds to them, the row's menu deletes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HexinApplication.class)
public class SelfStocksTest {

    @Rule
    public TestRule app = StartProgram.stockApp();

    /** The shown view that shows text (or its clickable parent); null when none shows it. */
    private static View shown(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            while (!view.isClickable()) {
                view = (View) view.getParent();
            }
            return view;
        }
        View found = null;
        for (int i = 0; found == null && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found = shown(((ViewGroup) view).getChildAt(i), text);
        }
        return found;
    }

    /** Taps the view of the page in front that shows text, once it shows. */
    private static void tap(String text) throws InterruptedException {
        assertTrue(text, waitFor(() -> shown(page(), text) != null));
        shown(page(), text).performClick();
    }

    private static View page() {
        return MiddlewareProxy.getCurrentPage();
    }

    /** From the self stocks' 搜索, the stock page of the first stock that the text finds. */
    private static void openStock(String text) throws InterruptedException {
        shown(MiddlewareProxy.getCurrentActivity().getWindow().getDecorView(), "搜索").performClick();
        AutoCompleteTextView input = page().findViewById(R.id.stock_search_autocomplete);
        input.setText(text);
        assertTrue(waitFor(() -> input.getAdapter().getCount() == 1));
        input.getOnItemClickListener().onItemClick(null, null, 0, 0);
        assertEquals(2205, MiddlewareProxy.getCurrentPageId());
    }

    private static SelfStockInfo selfStock(String code) {
        for (SelfStockInfo info : MiddlewareProxy.getSelfStockInfoList()) {
            if (info.getStockCode().equals(code)) {
                return info;
            }
        }
        return null;
    }

    private void openSelfStocks() throws InterruptedException {
        tap("自选股");
        assertTrue(waitFor(() -> MiddlewareProxy.getCurrentPageId() == 2201));
    }

    /** The list's shown row whose first cell is name; null when none is. */
    private static View row(ListView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) ((ViewGroup) row).getChildAt(0)).getText().toString())) {
                return row;
            }
        }
        return null;
    }

    @Test
    public void theSelfStocksShowTheirOwnTitleBarAloneAndTheHomeItsBarAgain() throws InterruptedException {
        openSelfStocks();
        View frameBar = ((com.evtanix.plat.android.Hexin) MiddlewareProxy.getCurrentActivity()).getTitleBar();
        assertEquals(View.GONE, frameBar.getVisibility());
        assertTrue(shown(page(), "登录") != null && shown(page(), "搜索") != null);
        MiddlewareProxy.getCurrentActivity().onBackPressed();
        assertEquals(View.VISIBLE, frameBar.getVisibility());
    }

    @Test
    public void aStockAddedOnItsPageIsListedAndItsRowMenuDeletesIt() throws InterruptedException {
        openSelfStocks();
        ListView list = page().findViewById(R.id.mySelfCodeTable);

        openStock("600519");
        page().findViewById(R.id.add).performClick();
        assertEquals("已添加到自选股", ShadowToast.getTextOfLatestToast());
        // The quote server gives the stock's market.
        assertTrue(waitFor(() -> "17".equals(selfStock("600519").getMarketId())));
        MiddlewareProxy.getCurrentActivity().onBackPressed();
        MiddlewareProxy.getCurrentActivity().onBackPressed();
        assertEquals(2201, MiddlewareProxy.getCurrentPageId());
        // The stock page hid the bottom bar; the self stocks show it again, as when they opened.
        assertTrue(shown(MiddlewareProxy.getCurrentActivity().getWindow().getDecorView(), "交易") != null);
        assertTrue(waitFor(() -> row(list, "Moutai") != null));

        // The row's menu deletes it (it has no 加入自选: the stock is a self stock).
        row(list, "Moutai").performLongClick();
        ListView items = ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals("从自选删除", items.getAdapter().getItem(0).toString());
        assertFalse(items.getAdapter().getItem(1).toString().equals("加入自选"));
        items.performItemClick(items.getChildAt(0), 0, 0);
        assertEquals("已从自选股删除", ShadowToast.getTextOfLatestToast());
        assertFalse(MiddlewareProxy.isSelfStock("600519"));
        assertTrue(waitFor(() -> row(list, "Moutai") == null));
    }

    @Test
    public void theSectorPagesAddButtonKeepsTheSectorsNameAndMarket() throws InterruptedException {
        openSelfStocks();
        openStock("600519");
        tap("白酒");
        assertEquals(2210, MiddlewareProxy.getCurrentPageId());
        page().findViewById(R.id.add).performClick();
        assertTrue(waitFor(() -> selfStock("881125") != null && "48".equals(selfStock("881125").getMarketId())));
        assertEquals("白酒", selfStock("881125").getStockName());
        MiddlewareProxy.removeSelfStock("881125");
    }
}
