/*
 * Robolectric tests for the web list, the web view and the stock header. Each test builds the
 * control, either inflated from its layout or created directly, and sets a model made by hand. It
 * then checks the loaded url, the shown text, the watch list and the last request on the
 * dispatcher's sent list.
 */
package com.evtanix.plat.android.ui.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import unnamed.AppContext;
import unnamed.CellClickInfo;
import unnamed.RequestMessage;
import unnamed.StockBriefModel;
import unnamed.UrlParams;
import unnamed.WebViewListModel;
import unnamed.WebViewModel;

/** The web controls load their model's pages and send the urls they catch; a stock's header shows it and adds it to the watch list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HexinApplication.class)
public class WebAndBriefTest {

    /**
     * JUnit makes a new test instance for each test method, so each test gets its own activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private static RequestMessage lastSent() {
        List<RequestMessage> sent = AppContext.getInstance().getDispatcher().getSentMessages();
        return sent.get(sent.size() - 1);
    }

    @Test
    public void theWebListPagesThroughItsNewsAndTheWebViewLoadsEach() {
        AndroidWebViewList list = (AndroidWebViewList) LayoutInflater.from(activity).inflate(R.layout.view_webviewlist, null);
        WebViewListModel model = new WebViewListModel();
        model.addPage("http://127.0.0.1/news/1", "Rates");
        model.addPage("http://127.0.0.1/news/2", "Markets");
        list.setEqModel(model);
        AndroidWebView web = list.findViewById(R.id.webviewlist);
        TextView title = list.findViewById(R.id.webviewlist_title);
        // The title is the page name plus its position and the page count; on the next page
        // "Markets" is cut to five letters and "...", while "Rates" stays whole.
        assertEquals("Rates(1/2)", title.getText().toString());
        // Each page url is loaded with platform=gphone added as its query.
        assertEquals("http://127.0.0.1/news/1?platform=gphone", shadowOf(web).getLastLoadedUrl());

        list.findViewById(R.id.btn_webviewlist_next).performClick();
        assertEquals("Marke...(2/2)", title.getText().toString());
        assertEquals("http://127.0.0.1/news/2?platform=gphone", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void theWebViewLoadsItsModelsUrlAndSendsTheUrlsItCatches() {
        AndroidWebView web = new AndroidWebView(activity);
        web.onFinishInflate();
        WebViewModel model = new WebViewModel();
        web.setEqModel(model);
        model.setUrl("http://127.0.0.1/pay/jumptopay.php?a=1");
        // The url already has a query, so the added pairs, period=3 and platform=gphone, follow an
        // "&".
        assertEquals("http://127.0.0.1/pay/jumptopay.php?a=1&period=3&platform=gphone", shadowOf(web).getLastLoadedUrl());

        web.setNeedCatchUrl(true);
        // With setNeedCatchUrl(true), a caught url is sent as request 65050, with the path segment
        // 2804 as function id and the query split into pairs; market=17 is the second pair.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://127.0.0.1/2804/open?code=600000&market=17");
        assertEquals(65050, lastSent().getId());
        UrlParams params = (UrlParams) lastSent().getData();
        assertEquals("2804", params.getFuncId());
        assertEquals("market=17", params.getParams()[1]);
    }

    @Test
    public void theStockHeaderShowsTheStockAddsItToTheWatchListAndOpensIt() {
        AndroidStockBrief brief = (AndroidStockBrief) LayoutInflater.from(activity).inflate(R.layout.view_plat_stock_brief, null);
        // Removed first so that the add button starts visible, and again at the end so that the
        // watch list is left as it was.
        MiddlewareProxy.removeSelfStock("600036");
        StockBriefModel model = new StockBriefModel();
        model.setPageId(2205);
        model.setItems(new int[] {4, 55, 10}, new String[][] {{"600036"}, {"Merchants Bank"}, {"35.20"}},
                new int[][] {{0xFFFFFFFF}, {0xFFFFFFFF}, {0xFFFF0000}});
        brief.setEqModel(model);
        assertEquals("Merchants Bank", ((TextView) brief.findViewById(R.id.stockname)).getText().toString());
        // The price view takes the colour given with the third column.
        assertEquals(0xFFFF0000, ((TextView) brief.findViewById(R.id.price)).getCurrentTextColor());
        View add = brief.findViewById(R.id.add);
        assertEquals(View.VISIBLE, add.getVisibility());

        add.performClick();
        assertTrue(MiddlewareProxy.isSelfStock("600036"));
        // Adding the stock puts it on the watch list and hides the add button as INVISIBLE.
        assertEquals(View.INVISIBLE, add.getVisibility());

        brief.findViewById(R.id.left_bg).performClick();
        assertEquals(2205, lastSent().getId());
        // Clicking the left area sends page id 2205 with a CellClickInfo whose second field is the
        // stock code.
        assertEquals("600036", ((CellClickInfo) lastSent().getData()).second);
        MiddlewareProxy.removeSelfStock("600036");
    }
}
