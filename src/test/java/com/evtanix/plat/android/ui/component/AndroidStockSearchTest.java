package com.evtanix.plat.android.ui.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static start.StartProgram.waitFor;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.evtanix.android.component.v14.GGBasePage;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import start.StartProgram;
import unnamed.StockInfo;

/** The stock search (frame 2299) as the home bar's 搜索 opens it: the server finds stocks by name, a pick opens the stock's page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HexinApplication.class)
public class AndroidStockSearchTest {

    @Rule
    public TestRule app = StartProgram.stockApp();

    private static String pickedCode() {
        return MiddlewareProxy.getCurrentPageId() == 2205
                ? ((StockInfo) ((GGBasePage) MiddlewareProxy.getCurrentPage()).getStockInfo()).stockCode : null;
    }

    @Test
    public void theHomeBarsSearchFindsStocksByNameAndOpensThePickedOrLoggedStock() throws InterruptedException {
        MiddlewareProxy.getCurrentActivity().findViewById(R.id.firstpage_search).performClick();
        assertEquals(2299, MiddlewareProxy.getCurrentPageId());
        AndroidStockSearch page = MiddlewareProxy.getCurrentPage();
        ListView history = page.findViewById(R.id.stock_search_history);

        // The quote server names the stocks whose name holds the text, in code order.
        AutoCompleteTextView input = page.findViewById(R.id.stock_search_autocomplete);
        input.setText("bank");
        ListAdapter suggestions = input.getAdapter();
        assertTrue(waitFor(() -> suggestions.getCount() == 2));
        input.getOnItemClickListener().onItemClick(null, null, 1, 1);
        assertEquals("600000", pickedCode());

        // Back on the search, its log's row opens the stock again.
        MiddlewareProxy.getCurrentActivity().onBackPressed();
        assertEquals(View.VISIBLE, history.getVisibility());
        assertEquals("Pufa Bank", ((String[]) history.getAdapter().getItem(0))[0]);
        history.performItemClick(null, 0, 0);
        assertEquals("600000", pickedCode());

        // A code that the server doesn't know shows its answer.
        MiddlewareProxy.getCurrentActivity().onBackPressed();
        input.setText("999999");
        assertTrue(waitFor(() -> "无此股票 999999".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(0, suggestions.getCount());
    }
}
