/*
 * Checks the fund app's screens under Robolectric by reaching them the way the app does. Each test
 * builds an activity, takes the intents it starts with nextStarted, and builds the next activity
 * from that intent. Signed-out flows pass through the trade screen's login page, filled by logIn,
 * before landing on the buy page, the post page or the stock talk's list. The community flows
 * share writeThroughTheCommunityPage, which calls a web page's bridge handler and returns the
 * popup's text. Other tests cover the detail page's reports and holdings, the splash route, the
 * help list, the my-funds switch's drawing and the emoji delete key.
 */
package com.evtanix.android.bank;

import static com.evtanix.android.bank.FundAppTest.nextStarted;
import static com.evtanix.android.bank.FundAppTest.settle;
import static com.evtanix.android.bank.FundAppTest.texts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.evtanix.android.bank.melretor.activity.FundCommunityBrowser;
import com.evtanix.android.bank.melretor.activity.FundLgtActivity;
import com.evtanix.android.bank.melretor.activity.LcbHelpActivity;
import com.evtanix.android.bank.melretor.activity.MelreTorTabActivity;
import com.evtanix.android.bank.melretor.activity.PostActivity;
import com.evtanix.android.fundtrade.activity.FundTradeActivity;
import com.evtanix.android.webviewjsinterface.WebviewJavaScriptBridge;

import org.junit.After;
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

/** The fund app's splash, help, community and buy pages, reached as the app reaches them, and the my-funds title's switch. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BankFinancingApplication.class)
public class FundScreensTest {

    @BeforeClass
    public static void startServer() {
        // Runs once for the class before any test, since every screen below talks to this server.
        StandInServer.start();
    }

    @After
    public void signOut() {
        // Signs out after each test, so one test's login does not carry into the next.
        unnamed.UserInfoUtil.clearLoginState(RuntimeEnvironment.getApplication());
    }

    @Test
    public void theSplashWithoutAnAdvertGoesOnToTheTabScreenWithItsRoute() {
        // The route extra given to the splash must arrive unchanged on the tab screen's intent.
        LogoActivity logo = Robolectric.buildActivity(LogoActivity.class,
                new Intent().putExtra("logo_activity_action", "action=syb")).setup().get();
        // The tab screen's intent is the next one started.
        Intent next = nextStarted();
        assertEquals(MelreTorTabActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("action=syb", next.getStringExtra("logo_activity_action"));
        // The splash closes itself after starting the tab screen.
        assertTrue(logo.isFinishing());
    }

    @Test
    public void theMoneyAccountsHelpListsItsQuestions() throws Exception {
        LcbHelpActivity activity = Robolectric.buildActivity(LcbHelpActivity.class).setup().get();
        // Lets the help list load before its texts are read.
        settle();
        StringBuilder shown = new StringBuilder();
        texts(activity.getWindow().getDecorView(), shown);
        // The assertion message shows every text collected if the question is missing.
        assertTrue(shown.toString(), shown.toString().contains("How much can I redeem?"));
    }

    /** Fills the login page (the check code as the page shows it) and sends it. */
    private static void logIn(FundTradeActivity trade) throws InterruptedException {
        ((TextView) trade.findViewById(ResourceIds.Id.edit_identify_card)).setText("110101199001011237");
        ((TextView) trade.findViewById(ResourceIds.Id.edit_password)).setText("123456");
        ((TextView) trade.findViewById(ResourceIds.Id.edit_verification_code)).setText(
                ((TextView) trade.findViewById(ResourceIds.Id.text_verification_code)).getText());
        // The check code was copied from the page's own text above, so the login passes its check.
        trade.findViewById(ResourceIds.Id.login).performClick();
        // Lets the login's request finish and the screen move on.
        settle();
    }

    @Test
    public void aFundsBuyActionSignedOutLeadsThroughTheLoginToTheBuyPageOfTheFund() throws Exception {
        MelreTorTabActivity tab = Robolectric.buildActivity(MelreTorTabActivity.class).setup().get();
        settle();
        // Handles the action URL as the app would. With nobody signed in, it shows a login popup
        // instead of the buy page.
        new com.evtanix.android.bank.manager.OperationProtocol(tab).protocolUrl("action=buy,code=110022");
        // Nobody is signed in: the login prompt, whose sign-in leads to the login page of the buy.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(ResourceIds.Id.login_dialog_info_login_text).performClick();
        Intent login = nextStarted();
        // The popup's sign-in starts the trade screen with process "login_buy".
        assertEquals("login_buy", login.getStringExtra("process"));
        FundTradeActivity trade = Robolectric.buildActivity(FundTradeActivity.class, login).setup().get();
        settle();
        logIn(trade);
        StringBuilder shown = new StringBuilder();
        texts(trade.getWindow().getDecorView(), shown);
        // After the login, the screen goes on to the buy page of fund 110022, whose name is found
        // among its texts.
        assertTrue(shown.toString(), shown.toString().contains("Consumer Index Fund"));
    }

    /**
     * Calls handler of a community page with data, signed out: through the login page to the post
     * page, which sends text; returns what the page's popup then tells.
     */
    private static String writeThroughTheCommunityPage(String handler, String data, String text) throws Exception {
        // The page's address is passed in the "html" extra.
        FundCommunityBrowser browser = Robolectric.buildActivity(FundCommunityBrowser.class,
                new Intent().putExtra("html", "http://127.0.0.1/sns/list.html")).setup().get();
        WebView webView = (WebView) browser.findViewById(ResourceIds.id.browse);
        // Fetches the bridge registered under JS_NAME from the shadow WebView, so the test calls
        // the handler as the page's script would.
        WebviewJavaScriptBridge.PageSide page = (WebviewJavaScriptBridge.PageSide) Shadows.shadowOf(webView)
                .getJavascriptInterface(WebviewJavaScriptBridge.JS_NAME);
        // handler names the action to run, and data is the JSON the page would send with it.
        page.callHandler(handler, data);
        settle();
        // Nobody is signed in: the login page, in the post process.
        Intent login = nextStarted();
        // "post_process" tells the login page where to go once the login succeeds.
        assertEquals("post_process", login.getStringExtra("process"));
        FundTradeActivity trade = Robolectric.buildActivity(FundTradeActivity.class, login).setup().get();
        settle();
        logIn(trade);
        // The login may start other activities first, so the loop skips intents until it reaches
        // one for PostActivity.
        Intent post = nextStarted();
        while (post != null && !PostActivity.class.getName().equals(post.getComponent().getClassName())) {
            post = nextStarted();
        }
        PostActivity activity = Robolectric.buildActivity(PostActivity.class, post).setup().get();
        ((TextView) activity.findViewById(ResourceIds.Id.emoji_input)).setText(text);
        // home_right_btn sends the text. The outcome shows in a popup, whose texts are collected
        // and returned.
        activity.findViewById(ResourceIds.Id.home_right_btn).performClick();
        settle();
        StringBuilder shown = new StringBuilder();
        texts(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), shown);
        return shown.toString();
    }

    @Test
    public void aCommunityPagesSendPostLeadsThroughTheLoginToThePostThatTheServerTakes() throws Exception {
        String shown = writeThroughTheCommunityPage("SendPost", "{\"weiba_id\":\"7\",\"user_id\":\"10001\",\"type\":\"1\"}", "Good fund");
        // The server takes the post, so the popup reports success.
        assertTrue(shown, shown.contains("发送成功"));
    }

    @Test
    public void aCommentOnAPostThatTheServerDoesNotHoldFails() throws Exception {
        // The server holds no post with post_id 9999, so it refuses the comment.
        String shown = writeThroughTheCommunityPage("SendComment",
                "{\"weiba_id\":\"7\",\"user_id\":\"10001\",\"post_id\":\"9999\",\"post_uid\":\"10002\",\"type\":\"1\"}", "Agreed");
        assertTrue(shown, shown.contains("发送失败"));
    }

    @Test
    public void aLinkToAnOutsideSiteOnACommunityPageGoesToTheOutsideBrowserNotToThePageWithTheBridges() throws Exception {
        // Signs in first, so opening the page starts no login screen.
        FundAppTest.loggedIn();
        FundCommunityBrowser browser = Robolectric.buildActivity(FundCommunityBrowser.class,
                new Intent().putExtra("html", "http://127.0.0.1/public/sns/list.html")).setup().get();
        WebView webView = (WebView) browser.findViewById(ResourceIds.id.browse);
        // The empty body drains every intent started while the page set up, so the next
        // nextStarted returns the one the link causes.
        while (nextStarted() != null) {
        }
        // Signed in with the community's cookie: the link does not load in the page's web view.
        assertTrue(Shadows.shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://outside.example/page.html"));
        // shouldOverrideUrlLoading returned true, so the web view loads nothing, and the app
        // starts an ACTION_VIEW intent for the same address instead.
        Intent view = nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://outside.example/page.html", view.getDataString());
        // The community's own list page still loads there.
        assertFalse(Shadows.shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://127.0.0.1/public/sns/list.html"));
    }

    @Test
    public void theStockTalkOfAFundTakesAPostAfterTheLoginAndACommentOnIt() throws Exception {
        // The fund's code and name arrive as extras, and the name must appear among the page's
        // texts.
        FundLgtActivity talk = Robolectric.buildActivity(FundLgtActivity.class,
                new Intent().putExtra("code", "519999").putExtra("name", "Talk Fund")).setup().get();
        settle();
        StringBuilder shown = new StringBuilder();
        texts(talk.getWindow().getDecorView(), shown);
        assertTrue(shown.toString(), shown.toString().contains("Talk Fund"));
        // Signed out, the post button leads to the login page first.
        talk.findViewById(ResourceIds.id.addnewpostbtn).performClick();
        // Built from the login intent that the post button started.
        FundTradeActivity trade = Robolectric.buildActivity(FundTradeActivity.class, nextStarted()).setup().get();
        settle();
        logIn(trade);
        // Now that the user is signed in, the same button opens a PostInputPopup instead.
        talk.findViewById(ResourceIds.id.addnewpostbtn).performClick();
        unnamed.PostInputPopup popup = (unnamed.PostInputPopup) Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.setText("Good fund");
        // The popup's send button posts the text, and settle lets the list reload.
        popup.getSendButton().performClick();
        settle();
        android.widget.ListView list = ((com.evtanix.android.bank.lungutang.CommentContentList) talk.findViewById(ResourceIds.id.pull_refresh_list))
                .getRefreshableView();
        // Exactly one post appears after the header rows.
        assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount());
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        // A comment on the new post: the server takes it and it shows under the post.
        row.findViewById(ResourceIds.Id.commentbtn).performClick();
        ((TextView) talk.findViewById(ResourceIds.id.fund_comment_edit)).setText("Agreed");
        // The comment field belongs to the page and was opened by the row's comment button;
        // sending it attaches the text to that post.
        talk.findViewById(ResourceIds.id.comment_sendmsg).performClick();
        settle();
        shown.setLength(0);
        // The row is built again from the adapter, so it reflects the data reloaded after the
        // comment.
        texts(list.getAdapter().getView(list.getHeaderViewsCount(), null, list), shown);
        assertTrue(shown.toString(), shown.toString().contains("Good fund") && shown.toString().contains("Agreed"));
    }

    /** The detail page of the fund 110022, as the app opens it. */
    private static com.evtanix.android.bank.melretor.activity.PersonalFundActivity fundDetail() throws InterruptedException {
        MelreTorTabActivity tab = Robolectric.buildActivity(MelreTorTabActivity.class).setup().get();
        // openPersonalFund starts the detail screen, and that screen is built from the intent it
        // started.
        unnamed.UserInfoUtil.openPersonalFund(tab, "110022", "Consumer Index Fund");
        com.evtanix.android.bank.melretor.activity.PersonalFundActivity detail = Robolectric.buildActivity(
                com.evtanix.android.bank.melretor.activity.PersonalFundActivity.class, nextStarted()).setup().get();
        // Lets the detail screen's data load before the tests read it.
        settle();
        return detail;
    }

    @Test
    public void aFundsReportListShowsItsQuarterlyReportsAndATappedOneDownloadsAndOpens() throws Exception {
        // Marks external storage as mounted before the download below writes its file.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        com.evtanix.android.bank.melretor.activity.PersonalFundActivity detail = fundDetail();
        // The page's 公告 entry shows the latest report, and opens the list.
        View entry = detail.findViewById(ResourceIds.Id.personal_normal_fund_report_container);
        StringBuilder latest = new StringBuilder();
        texts(entry, latest);
        assertTrue(latest.toString(), latest.toString().endsWith("2026年第3季度报告\n2026.10.25\n"));
        // Opens the report list.
        detail.findViewById(ResourceIds.Id.personal_normal_fund_report_layout).performClick();
        settle();
        android.widget.ListView list = ((com.handmark.pulltorefresh.lib2.PullToRefreshListView)
                detail.findViewById(ResourceIds.Id.fund_announcement_listview)).getRefreshableView();
        // The data file's two quarters, the newest first.
        assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount());
        // The first row after the headers is the newest report.
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        StringBuilder shown = new StringBuilder();
        texts(row, shown);
        assertEquals("2026年第3季度报告\n2026.10.25\n", shown.toString());
        // Clicking the row starts the trade screen in process "report_load".
        list.performItemClick(row, list.getHeaderViewsCount(), 0);
        Intent load = nextStarted();
        assertEquals("report_load", load.getStringExtra("process"));
        FundTradeActivity page = Robolectric.buildActivity(FundTradeActivity.class, load).setup().get();
        assertEquals("2026年第3季度报告", ((TextView) page.findViewById(ResourceIds.Id.report_content_title)).getText().toString());
        // After settling, the file has been downloaded and the viewer's intent started.
        page.findViewById(ResourceIds.Id.report_download_layout).performClick();
        settle();
        // Downloaded: the PDF viewer opens the file, the quarter's holdings at the market's prices.
        Intent open = nextStarted();
        assertEquals(cx.hell.android.pdfview.HexinMelreTorOpenFileActivity.class.getName(), open.getComponent().getClassName());
        // ISO-8859-1 maps each byte to one char, so the PDF's bytes can be searched as a string.
        String pdf = new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(open.getData().getPath())),
                java.nio.charset.StandardCharsets.ISO_8859_1);
        // The expected text is written as a PDF hex string in angle brackets, four hex digits per
        // character; for example, '%' becomes 0025.
        assertTrue(pdf, pdf.startsWith("%PDF-1.4") && pdf.contains("<" + "Moutai 4.61%".chars().mapToObj(c -> String.format("%04X", c))
                .collect(java.util.stream.Collectors.joining()) + ">"));
        // Once the file is downloaded, the button's label changes.
        assertEquals("查看PDF全文", ((TextView) page.findViewById(ResourceIds.Id.report_download_text)).getText().toString());
    }

    @Test
    public void aFundsAllocationShowsTheQuartersHoldingsAtTheMarketsPricesAndStepsToTheQuarterBefore() throws Exception {
        com.evtanix.android.bank.melretor.activity.PersonalFundActivity detail = fundDetail();
        // Opens the holdings section; the date field shows the quarter's end.
        detail.findViewById(ResourceIds.Id.personal_normal_zc_stock).performClick();
        settle();
        assertEquals("2026-09-30", ((TextView) detail.findViewById(ResourceIds.Id.personal_zc_date)).getText().toString());
        android.widget.ListView stocks = (android.widget.ListView) detail.findViewById(ResourceIds.Id.personal_zc_zccg_list);
        // The quarter has three holdings.
        assertEquals(3, stocks.getAdapter().getCount());
        StringBuilder shown = new StringBuilder();
        texts(stocks.getAdapter().getView(0, null, stocks), shown);
        // Its share of the fund's 18.6 hundred million, and its day's change.
        assertEquals("Moutai\n4.61%\n-1.32%\n", shown.toString());
        // The before button steps to the earlier quarter, which has two holdings.
        detail.findViewById(ResourceIds.Id.personal_zc_before).performClick();
        settle();
        assertEquals("2026-06-30", ((TextView) detail.findViewById(ResourceIds.Id.personal_zc_date)).getText().toString());
        assertEquals(2, stocks.getAdapter().getCount());
    }

    @Test
    public void aFundsReportListShowsItsReportsOnceWhenTheNetworkComesBack() throws Exception {
        com.evtanix.android.bank.melretor.activity.PersonalFundActivity detail = fundDetail();
        detail.findViewById(ResourceIds.Id.personal_normal_fund_report_layout).performClick();
        settle();
        android.widget.ListView list = ((com.handmark.pulltorefresh.lib2.PullToRefreshListView)
                detail.findViewById(ResourceIds.Id.fund_announcement_listview)).getRefreshableView();
        // The network comes back (the app's receiver lets the first change it hears go by): the
        // loaded list is not fetched and added again.
        for (int i = 0; i < 2; i++) {
            // Sends the same connectivity broadcast twice, with settle after each to let any fetch
            // it triggers finish.
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
            settle();
        }
        // Still two rows; a second fetch would have appended them again.
        assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount());
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void myFundsSwitchDrawsItsOffAndOnWordsInASizeThatShows() throws Exception {
        MelreTorTabActivity activity = Robolectric.buildActivity(MelreTorTabActivity.class).setup().get();
        settle();
        // Opens the my-funds page that holds the switch.
        FundAppTest.click(activity, ResourceIds.Id.myfund_btn);
        // The layout gives the switch no text appearance: its words take the paint's own size, not 0.
        View toggle = activity.findViewById(ResourceIds.Id.my_fund_switch);
        final StringBuilder drawn = new StringBuilder();
        // createBitmap throws for a zero width or height, so Math.max keeps at least one pixel if
        // the switch has no size yet.
        toggle.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(Math.max(1, toggle.getWidth()),
                Math.max(1, toggle.getHeight()), android.graphics.Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, android.graphics.Paint paint) {
                // Records each drawn word followed by "+" when its paint's text size is above zero
                // and "-" otherwise.
                drawn.append(text).append(paint.getTextSize() > 0 ? "+" : "-");
            }
        });
        // Both words are drawn, off then on, and each with a positive size.
        assertEquals("关+开+", drawn.toString());
    }

    @Test
    public void thePostPagesEmojiDeleteKeyAfterALoneBracketTakesThatCharacter() throws Exception {
        PostActivity post = Robolectric.buildActivity(PostActivity.class, new Intent()).setup().get();
        TextView input = (TextView) post.findViewById(ResourceIds.Id.emoji_input);
        // The text ends in a lone ']', and the cursor is placed after it.
        input.setText("Fund A]");
        ((android.widget.EditText) input).setSelection(input.length());
        // Opens the emoji keyboard.
        post.findViewById(ResourceIds.Id.keyboard_btn).performClick();
        settle();
        // The delete key closes each page of the emoji keyboard.
        android.widget.GridView page = (android.widget.GridView) ((android.view.ViewGroup) post.findViewById(ResourceIds.Id.emoji_pager)).getChildAt(0);
        // page.getCount() - 1 is the last cell of the first page, which is passed as both position
        // and id.
        page.performItemClick(null, page.getCount() - 1, page.getCount() - 1);
        // Only the ']' goes: "Fund A]" becomes "Fund A".
        assertEquals("Fund A", input.getText().toString());
    }
}
