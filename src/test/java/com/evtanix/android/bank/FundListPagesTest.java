/*
 * Opens the app's fund list pages the way the home page's operations do, by passing an action
 * string to OperationProtocol.protocolUrl. Each test then checks the funds a page shows from the
 * local server's data. The open helper builds a tab activity, runs the action, takes the intent
 * the application saw started, builds that activity class by name and settles it. The shown and
 * loaded helpers walk the resulting view tree for texts and for web view URLs. Other tests drive
 * single paths: a tap on the home grid, paging of a fixed-investment list, a new fund's detail and
 * forecast, the download service's notification and the login action.
 */
package com.evtanix.android.bank;

import static com.evtanix.android.bank.FundAppTest.settle;
import static com.evtanix.android.bank.FundAppTest.texts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evtanix.android.bank.manager.OperationProtocol;
import com.evtanix.android.bank.melretor.activity.MelreTorTabActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import stubs.server.StandInServer;
import unnamed.ResourceIds;

/** The fund lists that the home page's operations open (OperationProtocol), each with the stand-in's funds, and its download. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BankFinancingApplication.class)
public class FundListPagesTest {

    @BeforeClass
    public static void startServer() {
        StandInServer.start();
    }

    /** The home page's operation action opens its page: the page, settled. */
    private static Activity open(String action) throws Exception {
        // A fresh tab activity gives OperationProtocol its context. The started intent is read
        // from the application's shadow rather than from the tab's.
        MelreTorTabActivity tab = Robolectric.buildActivity(MelreTorTabActivity.class).setup().get();
        new OperationProtocol(tab).protocolUrl(action);
        Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return page;
    }

    /**
     * Joins every text in the page's view tree in traversal order. The asserts expect each text to
     * be followed by a newline, so a row reads as name, code and value on separate lines.
     */
    private static String shown(Activity page) {
        StringBuilder shown = new StringBuilder();
        texts(page.getWindow().getDecorView(), shown);
        return shown.toString();
    }

    @Test
    public void aHomeEntryOfTheServersGridOpensItsListByATap() throws Exception {
        MelreTorTabActivity tab = Robolectric.buildActivity(MelreTorTabActivity.class).setup().get();
        settle();
        // Finds the text view with the grid entry's label and takes its parent as the grid cell;
        // the cell's parent is the GridView. performItemClick with the cell's index imitates a tap
        // on it.
        View entry = (View) FundAppTest.withText(tab.getWindow().getDecorView(), "基金定投").getParent();
        android.widget.GridView grid = (android.widget.GridView) entry.getParent();
        grid.performItemClick(entry, grid.indexOfChild(entry), 0);
        Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(com.evtanix.android.bank.melretor.activity.DtbActivity.class.getName(), intent.getComponent().getClassName());
        // It opens on its first tab, the stock funds: the data file's stock fund, not the loading view of an empty list.
        Activity page = Robolectric.buildActivity(com.evtanix.android.bank.melretor.activity.DtbActivity.class, intent).setup().get();
        settle();
        // The expected run of three texts is one row's name, code and net value. The check
        // therefore fails if the list still shows only its loading view.
        assertTrue(shown(page), shown(page).contains("Blue Chip Stock Fund\n163412\n1.8420\n"));
    }

    @Test
    public void theRevenueRanksYearTabListsAllFundsTheYearsBestFirst() throws Exception {
        Activity page = open("action=revenueranking");
        // The year tab reloads the list, so settle lets its answer arrive before the rows are
        // counted.
        page.findViewById(R.id.revenuerank_year_tab).performClick();
        settle();
        android.widget.ListView list = ((com.handmark.pulltorefresh.lib2.PullToRefreshListView)
                page.findViewById(ResourceIds.id.content_list)).getRefreshableView();
        // Header and footer views of the pull-to-refresh list are subtracted so only fund rows
        // count. Seven rows means every fund in the data is listed.
        assertEquals(7, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        StringBuilder first = new StringBuilder();
        // Rendering the first position after the headers gives the top row. The year sort puts the
        // best return there.
        texts(list.getAdapter().getView(list.getHeaderViewsCount(), null, list), first);
        assertTrue(first.toString(), first.toString().contains("Consumer Index Fund") && first.toString().contains("+12.04%"));
    }

    @Test
    public void theRevenueRankOpensOnThisYearsReturnsFromTheNetValueHistory() throws Exception {
        android.widget.ListView list = ((com.handmark.pulltorefresh.lib2.PullToRefreshListView)
                open("action=revenueranking").findViewById(ResourceIds.id.content_list)).getRefreshableView();
        StringBuilder first = new StringBuilder();
        texts(list.getAdapter().getView(list.getHeaderViewsCount(), null, list), first);
        // Since the last net value of 2025: 2.876 / 2.5021.
        assertTrue(first.toString(), first.toString().contains("Consumer Index Fund") && first.toString().contains("+14.94%"));
    }

    @Test
    public void theFixedInvestmentPagesIndexTabListsTheIndexFundWithItsYear() throws Exception {
        // This action opens the fixed-investment pager on its first tab.
        Activity page = open("action=dtb");
        // The first tab, the stock funds: no index fund.
        assertTrue(shown(page), !shown(page).contains("Consumer Index Fund"));
        ((android.support.v4.view.ViewPager) page.findViewById(ResourceIds.Id.dtb_content_pager)).setCurrentItem(1);
        // Switching the pager to index 1, the index tab, needs a settle before that tab's list has
        // loaded.
        settle();
        String shown = shown(page);
        assertTrue(shown, shown.contains("Consumer Index Fund") && shown.contains("12.04"));
    }

    @Test
    public void theFixedInvestmentListsPullUpAfterAFullPageAddsTheNextPage() throws Exception {
        Activity page = open("action=dtb");
        // The pager's fragments live in the child fragment manager of the page's content fragment.
        // The loop takes the one whose details are already loaded as the stock tab, and keeps the
        // last such match.
        com.evtanix.android.bank.widget.DtbFundViewPagerItem stocks = null;
        for (android.support.v4.app.Fragment tab : ((android.support.v4.app.FragmentActivity) page).getSupportFragmentManager()
                .findFragmentById(ResourceIds.id.content).getChildFragmentManager().getFragments()) {
            if (tab instanceof com.evtanix.android.bank.widget.DtbFundViewPagerItem
                    && ((com.evtanix.android.bank.widget.DtbFundViewPagerItem) tab).getDetails() != null) {
                stocks = (com.evtanix.android.bank.widget.DtbFundViewPagerItem) tab;
            }
        }
        // A first page as long as the request's count (20) ...
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < 20; i++) {
            // Builds twenty rows with codes 900010 up to 900029 (i = 0 gives "9000" + 10, and i =
            // 19 gives "9000" + 29) and names Fund 0 to Fund 19.
            rows.append(i == 0 ? "" : ",").append("{\"code\": \"9000").append(10 + i).append("\", \"name\": \"Fund ").append(i).append("\"}");
        }
        // Feeds the tab the bytes of an answer with error id 0 and twenty rows, as if the server
        // had sent it, so the list holds exactly one full page.
        stocks.receive("", ("{\"error\": {\"id\": \"0\"}, \"data\": [" + rows + "]}").getBytes("UTF-8"));
        settle();
        // ... has a page after it: the pull-up asks for it and adds its fund (the server's stock fund).
        stocks.onPullUpToRefresh(null);
        settle();
        // 21 is the twenty fed rows plus the one stock fund that the server returns for the next
        // page.
        assertEquals(21, stocks.getDetails().size());
    }

    @Test
    public void theMoneyPageListsTheMoneyFunds() throws Exception {
        // lcb is the action string for the money page.
        String shown = shown(open("action=lcb"));
        assertTrue(shown, shown.contains("Money Market Fund\n"));
    }

    @Test
    public void theNewFundPageListsTheFundOnSaleWhoseRowOpensItsNewFundDetailAndNoneIsAnnounced() throws Exception {
        Activity page = open("action=newfund");
        // The new fund list is its own pull-to-refresh view, and its refreshable ListView holds
        // the rows.
        android.widget.ListView list = ((com.evtanix.android.bank.widget.NewFundListView) page.findViewById(ResourceIds.Id.newfund_list_view)).getRefreshableView();
        StringBuilder row = new StringBuilder();
        texts(list.getAdapter().getView(list.getHeaderViewsCount(), null, list), row);
        assertTrue(row.toString(), row.toString().contains("New Era Bond Fund") && row.toString().contains("1元起购"));
        // A click on the first position after the headers, even with a null view, reaches the
        // list's item listener, which starts the detail with the fund's code as an extra.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        Intent detail = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals("006001", detail.getStringExtra("code"));
        // The fund's data says ifnew=1: its detail is the new fund's page, with the subscription period.
        com.evtanix.android.bank.melretor.activity.PersonalFundActivity fund = Robolectric.buildActivity(
                com.evtanix.android.bank.melretor.activity.PersonalFundActivity.class, detail).setup().get();
        settle();
        assertTrue(fund.getSupportFragmentManager().findFragmentById(ResourceIds.Id.content)
                instanceof com.evtanix.android.bank.melretor.fragment.PersonalHomeNewFundFragment);
        StringBuilder shown = new StringBuilder();
        texts(fund.getWindow().getDecorView(), shown);
        assertTrue(shown.toString(), shown.toString().contains("-2099-12-31"));
        // Its forecast: none announced.
        page.findViewById(ResourceIds.Id.newfund_forecast_text).performClick();
        settle();
        // With no forecast announced, the empty view shows and the forecast list is hidden.
        assertEquals(View.VISIBLE, page.findViewById(ResourceIds.Id.newfund_forecast_empty_view).getVisibility());
        assertEquals(View.GONE, page.findViewById(ResourceIds.Id.newfund_forecast_list_view).getVisibility());
    }

    @Test
    public void theDownloadOperationStartsTheUpgradeServiceWhichTellsOfTheDownload() throws Exception {
        MelreTorTabActivity tab = Robolectric.buildActivity(MelreTorTabActivity.class).setup().get();
        // The url travels in the action string after a comma. onlydownload starts a service rather
        // than an activity, so the intent is read from the queue of started services.
        new OperationProtocol(tab).protocolUrl("action=onlydownload,url=http://127.0.0.1:8602/app/fund.apk");
        Intent download = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("http://127.0.0.1:8602/app/fund.apk", download.getStringExtra("download"));
        // The service is built from that intent and given one start command with flags 0 and start
        // id 1. Its first notification's ticker text is then checked.
        Robolectric.buildService(com.evtanix.android.bank.manager.AppUpgradeService.class, download).create().startCommand(0, 1);
        android.app.NotificationManager notifications = (android.app.NotificationManager)
                RuntimeEnvironment.getApplication().getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        assertEquals("开始下载", Shadows.shadowOf(notifications).getAllNotifications().get(0).tickerText.toString());
    }

    /**
     * Works like shown, but collects the last URL loaded by each WebView in the tree, one per
     * line.
     */
    private static void loaded(View view, StringBuilder out) {
        if (view instanceof android.webkit.WebView) {
            out.append(Shadows.shadowOf((android.webkit.WebView) view).getLastLoadedUrl()).append('\n');
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            loaded(((ViewGroup) view).getChildAt(i), out);
        }
    }

    @Test
    public void aFundsDetailOpensItsProductPageFromItsTitle() throws Exception {
        Activity detail = open("action=fund,code=110022");
        // The title's click loads the fund's product page into a web view in the same activity,
        // and loaded finds that web view anywhere in the tree.
        detail.findViewById(R.id.personal_fund_normal_title).performClick();
        settle();
        StringBuilder pages = new StringBuilder();
        loaded(detail.getWindow().getDecorView(), pages);
        assertTrue(pages.toString(), pages.toString().contains("/mobile/110022/newcpxq.html"));
    }

    @Test
    public void theLoginOperationOpensTheLoginForTheSignedOutAndTheFixedInvestmentOneCountsAsHandled() throws Exception {
        MelreTorTabActivity tab = Robolectric.buildActivity(MelreTorTabActivity.class).setup().get();
        // With no user signed in, the login action starts the login page with process login_login.
        new OperationProtocol(tab).protocolUrl("action=login");
        Intent login = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        org.junit.Assert.assertNotNull("no login page", login);
        assertEquals("login_login", login.getStringExtra("process"));
        // Handled: a web page's link to it opens its page and is not loaded in the web view too.
        assertTrue(new OperationProtocol(tab).protocolUrl("action=dtb"));
    }
}
