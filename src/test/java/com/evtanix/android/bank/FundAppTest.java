/*
 * Robolectric tests of the fund app from its tab screen, together with the helpers the other fund
 * test classes call: settle, texts, find, withText, click, logIn, loggedIn, holding, buy, confirm
 * and the dialog and plan helpers. The tests drive the pages against the market of the server that
 * StandInServer starts, then check either the texts on screen or holder 10001's Account on that
 * market. StartingState takes the holder as each test finds it, and giveBack runs after every
 * test, so one test's trades, cards, passwords and plans leave nothing behind. Every click waits
 * through settle, which runs the main looper and also sleeps so that answers from other threads
 * can arrive.
 */
package com.evtanix.android.bank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evtanix.android.bank.manager.FundInfo;
import com.evtanix.android.bank.manager.HexinFundDataBase;
import com.evtanix.android.bank.melretor.activity.MelreTorTabActivity;
import com.evtanix.fund.file.MelretorSPConfig;

import java.time.Duration;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import stubs.server.StandInServer;
import unnamed.GestureConfigHelper;

/** The fund app from its start: the tab screen with the stand-in's home page, its records, its rules. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BankFinancingApplication.class)
public class FundAppTest {

    /**
     * Started once for the class; all tests share its market.
     */
    @BeforeClass
    public static void startServer() {
        StandInServer.start();
    }

    /**
     * Built with the instance, so before any step of the test; the three fields below read from
     * it.
     */
    private final StartingState start = new StartingState();
    private final stubs.server.Market.Account holder = start.holder;
    private final double cash = start.cash;
    /**
     * A copy of the holder's shares, so it keeps the counts from before the test while the
     * market's map changes.
     */
    private final java.util.Map<String, Double> shares = start.shares;

    /** Each test starts signed out, as the app does after the account page's exit; the trades change the holder's cash and funds on the stand-in: the other tests find them as the data file has them. */
    @org.junit.After
    public void giveTheHolderItsState() {
        // Runs even when a test fails, so a failed test leaves nothing behind for the next one.
        start.giveBack();
    }

    /** The holder 10001 as a test found it; giveBack() signs out and puts back its cash, funds, cards and passwords, and drops the plans. */
    public static final class StartingState {
        /**
         * The server's live Account, so giveBack writes straight into the market.
         */
        public final stubs.server.Market.Account holder = StandInServer.market().accounts.get("10001");
        public final double cash = holder.cash;
        /**
         * Copies, not views of the holder's maps, so the values from before the test survive the
         * test's trades.
         */
        public final java.util.Map<String, Double> shares = new java.util.HashMap<>(holder.fundShares);
        private final java.util.Map<String, Double> costs = new java.util.HashMap<>(holder.fundCost);
        /**
         * Only the count is kept: giveBack drops the cards after this index and leaves the first
         * cards as they are.
         */
        private final int cards = holder.bankCards.size();

        public void giveBack() {
            // Signs out first, so the next test starts at the login form as the tests expect.
            unnamed.UserInfoUtil.clearLoginState(RuntimeEnvironment.getApplication());
            holder.cash = cash;
            // Cleared and refilled instead of updated, so a fund bought during the test (000001
            // from a conversion) disappears too.
            holder.fundShares.clear();
            holder.fundShares.putAll(shares);
            holder.fundCost.clear();
            holder.fundCost.putAll(costs);
            // Removes at index cards until the size is back: one card before and two after an add
            // means one removal.
            while (holder.bankCards.size() > cards) {
                holder.bankCards.remove(cards);
            }
            // Every account and not just this holder, since the password reset test changes holder
            // 10002.
            for (stubs.server.Market.Account a : StandInServer.market().accounts.values()) {
                a.fundPasswordMd5 = null;
            }
            // Drops the plans made by the plan tests, so a later planCount starts from none.
            stubs.server.fund.FundPlanStandIn.clear();
        }
    }

    /**
     * Thirty rounds of idleFor(100 ms), which runs the main looper's tasks due in that time, and a
     * real sleep of 100 ms, which lets network threads answer and post back: about three seconds
     * in all. Work that takes longer is not waited for.
     */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }

    /** The next Activity that the app started. */
    public static android.content.Intent nextStarted() {
        // Reads and removes the next Intent recorded on the application, which catches starts made
        // through the application context.
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Depth first in child order. A view that is not VISIBLE is skipped together with all its
     * children.
     */
    public static void texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            // Buttons and EditTexts are TextViews too, so their labels and typed text are
            // included: a title above a button labelled OK gives "title\nOK\n".
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void theTabScreenShowsItsTabsAndTheHomePageOfTheServer() throws Exception {
        // The first screen with nobody signed in, after its requests have settled.
        MelreTorTabActivity activity = Robolectric.buildActivity(MelreTorTabActivity.class).setup().get();
        settle();
        StringBuilder shown = new StringBuilder();
        texts(activity.getWindow().getDecorView(), shown);
        String screen = shown.toString();
        // The tab labels, all three on the first screen.
        assertTrue(screen, screen.contains("自选") && screen.contains("交易") && screen.contains("资讯"));
        // The data file's best fund of the year heads the recommended funds, with its return.
        assertTrue(screen, screen.contains("推荐基金\n+12.04%\n近一年收益\nConsumer Index Fund"));
        assertTrue(screen, screen.contains("Money Market Fund 1.0000"));
    }

    public static void click(android.app.Activity activity, int id) throws InterruptedException {
        // The id must be on the current page, or findViewById gives null and performClick throws.
        // Each click is followed by a full settle.
        activity.findViewById(id).performClick();
        settle();
    }

    /** Fills the trade tab's login form (the check code as the page shows it) and sends it. */
    static void logIn(android.app.Activity activity, String idNumber, String password) throws InterruptedException {
        ((TextView) activity.findViewById(unnamed.ResourceIds.Id.edit_identify_card)).setText(idNumber);
        ((TextView) activity.findViewById(unnamed.ResourceIds.Id.edit_password)).setText(password);
        ((TextView) activity.findViewById(unnamed.ResourceIds.Id.edit_verification_code)).setText(
                ((TextView) activity.findViewById(unnamed.ResourceIds.Id.text_verification_code)).getText());
        // The check code field is filled even while it is hidden; the page checks it only when it
        // shows.
        click(activity, unnamed.ResourceIds.Id.login);
    }

    /** Logs the holder 10001 in from the trade tab. */
    public static MelreTorTabActivity loggedIn() throws InterruptedException {
        // A new tab activity each time, so each caller gets its own screen.
        MelreTorTabActivity activity = Robolectric.buildActivity(MelreTorTabActivity.class).setup().get();
        settle();
        click(activity, unnamed.ResourceIds.Id.trade_btn);
        // The id number and trade password of holder 10001.
        logIn(activity, "110101199001011237", "123456");
        // The first login asks for a gesture password: skipped, and the skip confirmed.
        click(activity, unnamed.ResourceIds.Id.ft_gesture_pwd_set_skip_text);
        ((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        return activity;
    }

    @Test
    public void afterALoginMyFundsHoldTheHoldersFundsFromTheCloudList() throws Exception {
        // After the login the content frame must hold the account page.
        MelreTorTabActivity activity = loggedIn();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(unnamed.ResourceIds.Id.content)
                instanceof com.evtanix.android.fundtrade.fragment.MyAccountFragment);
        click(activity, unnamed.ResourceIds.Id.myfund_btn);
        com.evtanix.android.bank.melretor.fragment.MyFundFragment myFunds = (com.evtanix.android.bank.melretor.fragment.MyFundFragment)
                activity.getSupportFragmentManager().findFragmentById(unnamed.ResourceIds.Id.content);
        // The page of the other funds (the switch is off) lists them: the row of the first.
        android.widget.ListView list = ((com.handmark.pulltorefresh.lib2.PullToRefreshListView) myFunds.getChildFragmentManager()
                .getFragments().get(0).getView().findViewById(unnamed.ResourceIds.Id.my_fund_list_view)).getRefreshableView();
        // The adapter also counts header and footer rows; only the fund rows must number one.
        assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        StringBuilder listed = new StringBuilder();
        // The first fund row sits right after the headers.
        texts(list.getAdapter().getView(list.getHeaderViewsCount(), null, list), listed);
        // The holder holds 110022: the cloud list starts with it.
        assertTrue(listed.toString(), listed.toString().contains("Consumer Index Fund"));
    }

    @Test
    public void myFundsHeaderScrolledPastARowsEndKeepsItsPlace() {
        // A new fragment that is never attached; it only collects the scroll views through
        // addHViews.
        com.evtanix.android.bank.melretor.fragment.MyFundItemExtFragment funds = new com.evtanix.android.bank.melretor.fragment.MyFundItemExtFragment();
        com.evtanix.android.fundtrade.view.myfund.DragableScrollView[] views = new com.evtanix.android.fundtrade.view.myfund.DragableScrollView[2];
        for (int i = 0; i < views.length; i++) {
            // The header's columns are 800 wide, the row's 400, both in 200.
            views[i] = new com.evtanix.android.fundtrade.view.myfund.DragableScrollView(RuntimeEnvironment.getApplication());
            View columns = new View(RuntimeEnvironment.getApplication());
            views[i].addView(columns);
            // Each scroll view is 200 wide and its child 800 or 400, so the header can scroll 600
            // and the row only 200.
            views[i].layout(0, 0, 200, 10);
            columns.layout(0, 0, i == 0 ? 800 : 400, 10);
            views[i].init(funds);
            // Registered after init, so the fragment knows both views when the first one scrolls.
            funds.addHViews(views[i]);
        }
        // 500 is within the header's range of 600 but beyond the row's 200.
        views[0].scrollTo(500, 0);
        // The row stops at its end; its move is not sent back to the header.
        assertEquals(200, views[1].getScrollX());
        assertEquals(500, views[0].getScrollX());
    }

    @Test
    public void theAccountsMessageCenterListsANoticeOfEachHeldFundsNetValue() throws Exception {
        MelreTorTabActivity activity = loggedIn();
        // Opens the message center from the account page.
        click(activity, unnamed.ResourceIds.Id.ft_myaccount_message_layout);
        android.widget.ExpandableListView list = ((com.evtanix.android.fundtrade.view.MessageCenterExpandableListView)
                activity.findViewById(unnamed.ResourceIds.Id.ft_message_center_list)).getRefreshableView();
        android.widget.ExpandableListAdapter messages = list.getExpandableListAdapter();
        // The holder holds one fund: one group, with its notice.
        assertEquals(1, messages.getGroupCount());
        // One notice for each held fund, so the count follows the data file's holdings.
        assertEquals(holder.fundShares.size(), messages.getChildrenCount(0));
        StringBuilder listed = new StringBuilder();
        for (int i = 0; i < messages.getChildrenCount(0); i++) {
            // isLastChild is true only for the last index, as the list itself passes it.
            texts(messages.getChildView(0, i, i == messages.getChildrenCount(0) - 1, null, list), listed);
        }
        assertTrue(listed.toString(), listed.toString().contains("Consumer Index Fund 2026-12-14单位净值2.8760"));
    }

    @Test
    public void theMessageCentersContactServiceOpensTheServicePageOfTheServer() throws Exception {
        // The message center's feedback button is clicked after the center has opened.
        MelreTorTabActivity activity = loggedIn();
        click(activity, unnamed.ResourceIds.Id.ft_myaccount_message_layout);
        click(activity, unnamed.ResourceIds.Id.ft_message_center_feedback);
        // The browser is started through the application, so nextStarted reads its Intent.
        android.content.Intent page = nextStarted();
        assertEquals("联系客服", page.getStringExtra(com.evtanix.android.bank.melretor.activity.BrowserActivity.TITLE));
        // The html extra is an address; HttpClient.target gives the URL the app itself would read,
        // and the page is read as UTF-8.
        String text = new String(unnamed.HttpClient.target(page.getStringExtra("html")).openStream().readAllBytes(),
                java.nio.charset.StandardCharsets.UTF_8);
        assertTrue(text, text.contains("客服电话"));
    }

    @Test
    public void theSideMenusGestureEntryClosesTheMenuOverItsPage() throws Exception {
        MelreTorTabActivity activity = loggedIn();
        // The settings button opens the side menu.
        click(activity, unnamed.ResourceIds.Id.ft_myaccount_setting_btn);
        assertTrue(activity.getResideMenu().isOpened());
        click(activity, unnamed.ResourceIds.Id.ft_my_account_ssmm_item);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(unnamed.ResourceIds.Id.content)
                instanceof com.evtanix.android.fundtrade.fragment.GesturePwdFragment);
        // Opening the gesture page also closes the menu.
        assertFalse(activity.getResideMenu().isOpened());
        // The home's menu button opens it again, with the account page that makes it.
        click(activity, unnamed.ResourceIds.Id.home_btn);
        // home_right_btn is the home page's menu button; the menu must open over the home page as
        // well.
        click(activity, unnamed.ResourceIds.Id.home_right_btn);
        assertTrue(activity.getResideMenu().isOpened());
    }

    @Test
    public void theAccountsBankCardPageListsTheHoldersCard() throws Exception {
        MelreTorTabActivity activity = loggedIn();
        click(activity, unnamed.ResourceIds.Id.ft_myaccount_setting_layout);
        click(activity, unnamed.ResourceIds.Id.ft_my_account_yhk_item);
        android.widget.ListView list = (android.widget.ListView) activity.findViewById(unnamed.ResourceIds.Id.ft_bank_card_manager_list_view);
        assertEquals(1, list.getAdapter().getCount() - list.getFooterViewsCount());
        StringBuilder listed = new StringBuilder();
        texts(list.getAdapter().getView(0, null, list), listed);
        assertEquals("Merchants Bank\n(尾号: 4321)\n单笔限额：5万，单日限额：20万\n", listed.toString());
    }

    /** Draws digits (dots 1 to 9, row by row) on the gesture page's pad, as a finger would. */
    private static void draw(android.app.Activity activity, String digits) throws InterruptedException {
        // The gesture pad in the window's view tree.
        View pad = find(activity.getWindow().getDecorView(), com.evtanix.android.fundtrade.view.GesturePwdDrawl.class);
        // The pad is five cells wide and is at most 320 dp. With a 480 px screen and 320 dp equal
        // to 320 px, the cell is 64 and the offset centres the pad: (480 - 320) / 2 = 80.
        float cell = Math.min(activity.getResources().getDisplayMetrics().widthPixels,
                unnamed.DensityUtil.dpToPx(activity, 320)) / 5f;
        float offset = Math.max(0, activity.getResources().getDisplayMetrics().widthPixels - 5 * cell) / 2;
        for (int i = 0; i < digits.length(); i++) {
            // Digits '1' to '9' become dots 0 to 8.
            int dot = digits.charAt(i) - '1';
            // Column dot % 3 and row dot / 3 (integer division), each step 1.5 cells from a first
            // centre one cell in. With cell 64 and offset 80, digit '6' (dot 5) lands at x = 80 +
            // 64 + 192 = 336 and y = 64 + 96 = 160.
            float x = offset + cell + dot % 3 * 1.5f * cell;
            float y = cell + dot / 3 * 1.5f * cell;
            // One DOWN at the first dot, then MOVEs through the others.
            int action = i == 0 ? android.view.MotionEvent.ACTION_DOWN : android.view.MotionEvent.ACTION_MOVE;
            pad.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, action, x, y, 0));
            // The UP repeats the last dot's point and ends the stroke; a one-digit string gives a
            // DOWN and an UP.
            if (i == digits.length() - 1) {
                pad.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, x, y, 0));
            }
        }
        settle();
    }

    /**
     * Depth first, the view itself before its children; unlike texts it also searches hidden
     * views, and it returns null when nothing matches.
     */
    static View find(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void aGestureSetAtTheFirstLoginClosesOnlyWithTheSameGesture() throws Exception {
        // A login without skipping, so the page that sets the gesture stays open for draw.
        MelreTorTabActivity activity = Robolectric.buildActivity(MelreTorTabActivity.class).setup().get();
        settle();
        click(activity, unnamed.ResourceIds.Id.trade_btn);
        logIn(activity, "110101199001011237", "123456");
        // Three dots are refused, and the tip asks for at least four.
        draw(activity, "123");
        assertEquals("至少连接4个点，请重新绘制", ((TextView) activity.findViewById(unnamed.ResourceIds.Id.ft_gesture_pwd_set_head_tip_text)).getText());
        // The same gesture twice: the first drawing sets it and the second confirms it.
        draw(activity, "1236");
        draw(activity, "1236");
        // Set: kept, and the login's listener goes on to the account page.
        assertEquals("1236", MelretorSPConfig.getStringValue("sp_hexin_new", "gusture_pwd"));
        assertTrue(activity.getSupportFragmentManager().findFragmentById(unnamed.ResourceIds.Id.content)
                instanceof com.evtanix.android.fundtrade.fragment.MyAccountFragment);
        // The side menu's gesture switch: closing asks for the gesture; a wrong one leaves it on.
        click(activity, unnamed.ResourceIds.Id.ft_myaccount_setting_btn);
        // The gesture item of the side menu opens the check that closes the gesture.
        click(activity, unnamed.ResourceIds.Id.ft_my_account_ssmm_item);
        // A wrong gesture: the tip counts the tries left, and the flag stays at 1.
        draw(activity, "1478");
        assertEquals("密码错误，还可以输入4次", ((TextView) activity.findViewById(unnamed.ResourceIds.Id.ft_gesture_pwd_modify_tip_text)).getText());
        assertEquals(1, MelretorSPConfig.getIntValue("sp_hexin_new", "use_gesture_pwd"));
        // The right gesture turns the flag to 0.
        draw(activity, "1236");
        assertEquals(0, MelretorSPConfig.getIntValue("sp_hexin_new", "use_gesture_pwd"));
        // The menu heard it through the caller's listener: its change-gesture item is gone.
        assertEquals(View.GONE, activity.findViewById(unnamed.ResourceIds.Id.ft_my_account_xgssmm_item).getVisibility());
    }

    @Test
    public void aPageInTheFundBrowserOpensTheFundSearchThroughItsHandler() throws Exception {
        MelreTorTabActivity tabs = Robolectric.buildActivity(MelreTorTabActivity.class).setup().get();
        // Starts the browser with a title and a page address; the Intent is built into the
        // activity next.
        unnamed.GesturePwdHelper.openWebPage(tabs, "News", "http://127.0.0.1:8602/news.html");
        android.content.Intent opened = Shadows.shadowOf(tabs).getNextStartedActivity();
        com.evtanix.android.bank.melretor.activity.BrowserActivity browser =
                Robolectric.buildActivity(com.evtanix.android.bank.melretor.activity.BrowserActivity.class, opened).setup().get();
        settle();
        android.webkit.WebView page = (android.webkit.WebView) find(browser.getWindow().getDecorView(), android.webkit.WebView.class);
        // The page calls window.WebViewJavascriptBridge.callHandler("showSearchPage", "").
        ((com.evtanix.android.webviewjsinterface.WebviewJavaScriptBridge.PageSide) Shadows.shadowOf(page).getJavascriptInterface(
                com.evtanix.android.webviewjsinterface.WebviewJavaScriptBridge.JS_NAME)).callHandler("showSearchPage", "");
        // The handler's work posts back through the looper, so the search Intent appears only
        // after the settle.
        settle();
        android.content.Intent search = Shadows.shadowOf(browser).getNextStartedActivity();
        // The search page is told it was opened from a web page.
        assertEquals("from_web", search.getStringExtra("action"));
        com.evtanix.android.bank.melretor.activity.FundSearchActivity searchPage =
                Robolectric.buildActivity(com.evtanix.android.bank.melretor.activity.FundSearchActivity.class, search).setup().get();
        assertTrue(searchPage.getSupportFragmentManager().findFragmentById(unnamed.ResourceIds.Id.content)
                instanceof com.evtanix.android.bank.melretor.fragment.FundSearchFragment);
        // Typed words find the server's funds by name.
        ((TextView) searchPage.findViewById(unnamed.ResourceIds.Id.fund_edit)).setText("consumer");
        // Setting the text alone starts the search; the settle lets the server's answer fill the
        // list.
        settle();
        android.widget.ListView found = searchPage.findViewById(unnamed.ResourceIds.Id.fund_list);
        // Only fund rows count; exactly one fund matches the word.
        assertEquals(1, found.getAdapter().getCount() - found.getHeaderViewsCount() - found.getFooterViewsCount());
        StringBuilder row = new StringBuilder();
        texts(found.getAdapter().getView(found.getHeaderViewsCount(), null, found), row);
        assertTrue(row.toString(), row.toString().contains("110022"));
    }

    @Test
    public void aFundsDetailShowsItsLabelledNetValueFromTheServerAndItsBuyOnTheScreen() throws Exception {
        MelreTorTabActivity tabs = Robolectric.buildActivity(MelreTorTabActivity.class).setup().get();
        // Asks for 110022's detail page, which the tab activity starts.
        unnamed.UserInfoUtil.openPersonalFund(tabs, "110022", "Consumer Index Fund");
        com.evtanix.android.bank.melretor.activity.PersonalFundActivity detail = Robolectric.buildActivity(
                com.evtanix.android.bank.melretor.activity.PersonalFundActivity.class, Shadows.shadowOf(tabs).getNextStartedActivity()).setup().get();
        settle();
        // An index fund: the page of the ordinary funds, with the latest net value of the data file.
        assertTrue(detail.getSupportFragmentManager().findFragmentById(unnamed.ResourceIds.Id.content)
                instanceof com.evtanix.android.bank.melretor.fragment.PersonalHomeNormalFundFragment);
        // All visible texts of the detail window, in view order.
        StringBuilder shown = new StringBuilder();
        texts(detail.getWindow().getDecorView(), shown);
        // Each figure under its label; the day's change comes as a number: the page adds the one percent sign.
        assertTrue(shown.toString(), shown.toString().contains("单位净值\n2.8760\n日涨跌幅\n(12-14)\n-0.87%\n类型\n指数型\n"));
        // The year's return of its net-value history, as the fund lists give it (2.876 against 2.567).
        assertTrue(shown.toString(), shown.toString().contains("近1年\n12.04%\n"));
        // The net-value chart draws the fund's history of the period checked first, not the failure text.
        assertTrue(((ViewGroup) detail.findViewById(unnamed.ResourceIds.Id.line_chart_layout)).getChildAt(0)
                instanceof com.evtanix.android.bank.widget.ChartView);
        // The chart's failure text stays hidden when the history loads.
        assertEquals(View.GONE, detail.findViewById(unnamed.ResourceIds.Id.personal_request_chart_fail).getVisibility());
        // The buy, with its word, on the screen under the page's scroll.
        TextView buy = detail.findViewById(unnamed.ResourceIds.Id.personal_comfirm_buy_btn);
        // The button shows the app's buy string.
        assertEquals(detail.getString(unnamed.ResourceIds.Str.ft_buy), buy.getText().toString());
        android.graphics.Rect shownPart = new android.graphics.Rect();
        // getGlobalVisibleRect is true only when part of the button shows; its full height showing
        // means the scroll leaves it whole on screen.
        assertTrue(buy.getGlobalVisibleRect(shownPart) && shownPart.height() == buy.getHeight() && buy.getHeight() > 0);
        // The page draws, its diagnosis chart too before its data has come.
        View page = detail.getWindow().getDecorView();
        // There is no assert here: the test fails only if drawing the whole window into a bitmap
        // of its size throws.
        page.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(page.getWidth(), page.getHeight(),
                android.graphics.Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void signedOutMyFundsRecommendFundsWithTheirYearsReturn() throws Exception {
        // With no fund followed (another test may have followed some), the page recommends funds.
        new HexinFundDataBase().deleteAll(RuntimeEnvironment.getApplication(), "financing", FundInfo.class);
        // Built after the followed funds are deleted, so the page loads with none.
        MelreTorTabActivity activity = Robolectric.buildActivity(MelreTorTabActivity.class).setup().get();
        settle();
        // The my-funds tab with nobody signed in.
        click(activity, unnamed.ResourceIds.Id.myfund_btn);
        StringBuilder shown = new StringBuilder();
        texts(activity.getWindow().getDecorView(), shown);
        // The return comes as a number and the list adds the percent sign, once.
        assertTrue(shown.toString(), shown.toString().contains("近一年收益率\nGrowth Mixed Fund\n12.02%\n"));
    }

    @Test
    public void aMoneyFundsDetailOpensTheMoneyFundPage() throws Exception {
        MelreTorTabActivity tabs = Robolectric.buildActivity(MelreTorTabActivity.class).setup().get();
        // 519001 is the money fund; its detail must open the money fund's fragment.
        unnamed.UserInfoUtil.openPersonalFund(tabs, "519001", "Money Market Fund");
        com.evtanix.android.bank.melretor.activity.PersonalFundActivity detail = Robolectric.buildActivity(
                com.evtanix.android.bank.melretor.activity.PersonalFundActivity.class, Shadows.shadowOf(tabs).getNextStartedActivity()).setup().get();
        settle();
        assertTrue(detail.getSupportFragmentManager().findFragmentById(unnamed.ResourceIds.Id.content)
                instanceof com.evtanix.android.bank.melretor.fragment.PersonalHomeMoneyFundFragment);
        // Its income per ten thousand shares on the day, from its daily history, not a net value that never moves.
        String income = ((TextView) detail.findViewById(unnamed.ResourceIds.Id.personal_money_wfsy_text)).getText().toString();
        // parseDouble throws on anything that isn't a number, so the text must be a number above
        // zero.
        assertTrue(income, Double.parseDouble(income) > 0);
        // Its term from the data, and its three-month return from the same incomes.
        assertEquals("无固定期限", ((TextView) detail.findViewById(unnamed.ResourceIds.Id.personal_money_lcqx_text)).getText().toString());
        // The three-month return is shown with two decimals and a percent sign.
        assertEquals("0.63%", ((TextView) detail.findViewById(unnamed.ResourceIds.Id.personal_money_jdsy_sy_tmonth)).getText().toString());
    }

    /** The holding of 110022 from the account page: the detail of the fund values, then the fund's row. */
    public static MelreTorTabActivity holding() throws InterruptedException {
        // Signs in holder 10001 and opens the detail of the fund values.
        MelreTorTabActivity activity = loggedIn();
        click(activity, unnamed.ResourceIds.Id.ft_myaccount_fund_value_detail_layout);
        // Matches the whole text "110022" in the window's tree.
        View row = withText(activity.getWindow().getDecorView(), "110022");
        // Climbs to the nearest ancestor that handles clicks, the fund's row.
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        // The row's click opens the holding; its buttons are read after the settle.
        row.performClick();
        settle();
        return activity;
    }

    /**
     * The first view, depth first, whose text is exactly text; contentEquals compares the whole
     * CharSequence. It does not skip hidden views, and it returns null when nothing matches.
     */
    public static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The holding's add button opens the buy in the trade screen: an amount, then its next step. */
    public static com.evtanix.android.fundtrade.activity.FundTradeActivity buy(String amount) throws InterruptedException {
        // A fresh login each call, then the holding of 110022.
        MelreTorTabActivity activity = holding();
        click(activity, unnamed.ResourceIds.Id.ft_add_btn);
        // The add button starts the trade screen; the test builds it from the recorded Intent.
        com.evtanix.android.fundtrade.activity.FundTradeActivity buy = Robolectric.buildActivity(
                com.evtanix.android.fundtrade.activity.FundTradeActivity.class, Shadows.shadowOf(activity).getNextStartedActivity()).setup().get();
        settle();
        ((TextView) buy.findViewById(unnamed.ResourceIds.Id.ft_buy_vol_edit)).setText(amount);
        // The returned screen is wherever the next step left it: the confirmation, or the amount
        // page with a refusal.
        click(buy, unnamed.ResourceIds.Id.ft_buy_next_step);
        return buy;
    }

    /**
     * Works on any activity that shows the buy confirmation's password field and confirm button.
     */
    public static void confirm(android.app.Activity buy, String password) throws InterruptedException {
        ((TextView) buy.findViewById(unnamed.ResourceIds.Id.ft_buy_confirm_password_edit)).setText(password);
        click(buy, unnamed.ResourceIds.Id.ft_confirm_buy);
    }

    @Test
    public void aBuyPaysTheCashForSharesAtTheNetValue() throws Exception {
        // 1000 bought at the net value of 110022.
        confirm(buy("1000"), "123456");
        assertEquals(cash - 1000, holder.cash, 0.001);
        // 1000 / 2.876 ≈ 347.705 new shares on top of the count before the test.
        assertEquals(shares.get("110022") + 1000 / 2.876, holder.fundShares.get("110022"), 0.001);
    }

    @Test
    public void aRedemptionPaysTheSharesBackAtTheNetValue() throws Exception {
        // The holding page, whose redemption button opens the redemption form.
        MelreTorTabActivity activity = holding();
        click(activity, unnamed.ResourceIds.Id.ft_redemption_btn);
        ((TextView) activity.findViewById(unnamed.ResourceIds.Id.ft_redemption_confirm_password_edit)).setText("123456");
        // A lone decimal point is asked for again, as an empty amount is.
        ((TextView) activity.findViewById(unnamed.ResourceIds.Id.ft_redemption_vol_edit)).setText(".");
        click(activity, unnamed.ResourceIds.Id.ft_confirm_redemption);
        // The prompt for an amount must show, and nothing must be redeemed.
        assertTrue(dialogText(), dialogText().contains(activity.getString(unnamed.ResourceIds.Str.ft_redemption_input)));
        ((TextView) activity.findViewById(unnamed.ResourceIds.Id.ft_redemption_vol_edit)).setText("100");
        click(activity, unnamed.ResourceIds.Id.ft_confirm_redemption);
        // 100 shares fewer.
        assertEquals(shares.get("110022") - 100, holder.fundShares.get("110022"), 0.001);
        // 100 × 2.876 = 287.6 added to the cash.
        assertEquals(cash + 100 * 2.876, holder.cash, 0.001);
    }

    @Test
    public void aConversionMovesTheSharesAtTheTwoNetValues() throws Exception {
        MelreTorTabActivity activity = holding();
        // The holding's more button, then its convert (the page opens with the process of the fund's detail).
        click(activity, unnamed.ResourceIds.Id.ft_more_actions_btn);
        // The more button opens a popup window; the convert button is found in the newest popup's
        // content view.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(unnamed.ResourceIds.Id.ft_convert_btn).performClick();
        settle();
        // The target list: the other funds of the data file, the first one picked.
        click(activity, unnamed.ResourceIds.Id.ft_convert_select_infund_item);
        ((android.widget.ListView) Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(unnamed.ResourceIds.Id.spinner_content)).performItemClick(null, 0, 0);
        ((TextView) activity.findViewById(unnamed.ResourceIds.Id.ft_convert_vol_edit)).setText("100");
        // The amount is 100 shares of 110022 into the fund picked from the list.
        click(activity, unnamed.ResourceIds.Id.ft_convert_next_step);
        ((TextView) activity.findViewById(unnamed.ResourceIds.Id.ft_convert_confirm_password_edit)).setText("123456");
        // The trade password and the confirm button send the conversion.
        click(activity, unnamed.ResourceIds.Id.ft_confirm_convert);
        // The success page shows the trade that the server gives for the order's number.
        assertEquals("100.00份", ((TextView) activity.findViewById(unnamed.ResourceIds.Id.ft_trade_detail_frist_time)).getText().toString());
        // The success page names the source fund.
        assertEquals("Consumer Index Fund", ((TextView) activity.findViewById(unnamed.ResourceIds.Id.ft_title_fund_name)).getText().toString());
        assertEquals(shares.get("110022") - 100, holder.fundShares.get("110022"), 0.001);
        // 100 × 2.876 = 287.6 worth of 110022, bought at 1.2345: 287.6 / 1.2345 ≈ 232.97 shares of
        // 000001.
        assertEquals(100 * 2.876 / 1.2345, holder.fundShares.get("000001"), 0.001);
        // A conversion moves shares only: the cash must not change.
        assertEquals(cash, holder.cash, 0.001);
    }

    /**
     * The newest dialog's visible texts, one per line.
     */
    public static String dialogText() {
        StringBuilder said = new StringBuilder();
        texts(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), said);
        return said.toString();
    }

    /**
     * The cast needs the newest dialog to be a HexinDialog; its OK button is clicked and the
     * result settled.
     */
    public static void dialogOk() throws InterruptedException {
        ((unnamed.HexinDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(unnamed.HexinDialog.BUTTON_OK).performClick();
        settle();
    }

    /** The plan list's first row, its texts added to listed. */
    public static View planRow(android.app.Activity activity, StringBuilder listed) {
        // The first pull-to-refresh list found in the window; the plan list is the one used here.
        android.widget.ListView list = ((com.handmark.pulltorefresh.lib2.PullToRefreshListView) find(activity.getWindow().getDecorView(),
                com.handmark.pulltorefresh.lib2.PullToRefreshListView.class)).getRefreshableView();
        // The first row after the list's headers, built through the adapter.
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        texts(row, listed);
        return row;
    }

    /** The fund detail's fixed-investment button: 500 a month from the holder's card, up to its confirmation. */
    public static com.evtanix.android.fundtrade.activity.FundTradeActivity planFromTheDetail() throws InterruptedException {
        // A fresh login, then the fund detail of 110022 opened from the tab activity.
        MelreTorTabActivity tabs = loggedIn();
        unnamed.UserInfoUtil.openPersonalFund(tabs, "110022", "Consumer Index Fund");
        com.evtanix.android.bank.melretor.activity.PersonalFundActivity detail = Robolectric.buildActivity(
                com.evtanix.android.bank.melretor.activity.PersonalFundActivity.class, Shadows.shadowOf(tabs).getNextStartedActivity()).setup().get();
        settle();
        // The detail's fixed-investment button starts the trade screen on the plan form.
        click(detail, unnamed.ResourceIds.Id.personal_comfirm_dt_btn);
        com.evtanix.android.fundtrade.activity.FundTradeActivity dt = Robolectric.buildActivity(
                com.evtanix.android.fundtrade.activity.FundTradeActivity.class, Shadows.shadowOf(detail).getNextStartedActivity()).setup().get();
        settle();
        // With no amount typed, the next step must be refused with the prompt for one.
        click(dt, unnamed.ResourceIds.Id.ft_dt_next_step);
        assertTrue(dialogText(), dialogText().contains(dt.getString(unnamed.ResourceIds.Str.ft_dt_input)));
        ((TextView) dt.findViewById(unnamed.ResourceIds.Id.ft_dt_vol_edit)).setText("500");
        // 500 a month; the next step shows the confirmation that confirmPlan fills.
        click(dt, unnamed.ResourceIds.Id.ft_dt_next_step);
        return dt;
    }

    /** The plan pages' confirmation: the trade password, then the confirm button. */
    public static void confirmPlan(android.app.Activity activity, String password) throws InterruptedException {
        ((TextView) activity.findViewById(unnamed.ResourceIds.Id.ft_dt_confirm_password_edit)).setText(password);
        click(activity, unnamed.ResourceIds.Id.ft_confirm_dt);
    }

    @Test
    public void aFixedInvestmentPlanMadeOnAFundsDetailIsListedAndAWrongPasswordMakesNone() throws Exception {
        com.evtanix.android.fundtrade.activity.FundTradeActivity dt = planFromTheDetail();
        // With a wrong password, no plan must reach the server.
        confirmPlan(dt, "654321");
        assertTrue(dialogText(), dialogText().contains(dt.getString(unnamed.ResourceIds.Str.ft_dialog_password_error)));
        assertEquals(0, stubs.server.fund.FundPlanStandIn.planCount("10001"));
        confirmPlan(dt, "123456");
        // The success dialog's OK opens the holder's plan list.
        dialogOk();
        // The success dialog's button opens the holder's plans: the new one, monthly, 500 from the 1st.
        StringBuilder listed = new StringBuilder();
        planRow(dt, listed);
        assertTrue(listed.toString(), listed.toString().startsWith("Consumer Index Fund  每月01日  500.00\n"));
        // The first debit date ends in -01, followed by the normal status.
        assertTrue(listed.toString(), listed.toString().contains("-01  正常\n"));
    }

    @Test
    public void aPlansRowChangesItsAmountThenPausesAndStopsIt() throws Exception {
        // A new plan of 500 confirmed, then its row changed to 800.
        com.evtanix.android.fundtrade.activity.FundTradeActivity dt = planFromTheDetail();
        confirmPlan(dt, "123456");
        dialogOk();
        // The modify button on the first row opens the plan form again.
        planRow(dt, new StringBuilder()).findViewById(unnamed.ResourceIds.Id.ft_plan_item_modify).performClick();
        settle();
        ((TextView) dt.findViewById(unnamed.ResourceIds.Id.ft_dt_vol_edit)).setText("800");
        click(dt, unnamed.ResourceIds.Id.ft_dt_next_step);
        confirmPlan(dt, "123456");
        dialogOk();
        StringBuilder listed = new StringBuilder();
        // listed is filled before the pause click, so it holds the row after the change.
        planRow(dt, listed).findViewById(unnamed.ResourceIds.Id.ft_plan_item_pause).performClick();
        settle();
        assertTrue(listed.toString(), listed.toString().contains("  800.00\n"));
        // The pause needs the password.
        click(dt, unnamed.ResourceIds.Id.ft_confirm_dt);
        assertTrue(dialogText(), dialogText().contains(dt.getString(unnamed.ResourceIds.Str.ft_input_password)));
        confirmPlan(dt, "123456");
        dialogOk();
        // Cleared before each new row is read, so every assert sees one row only.
        listed.setLength(0);
        planRow(dt, listed).findViewById(unnamed.ResourceIds.Id.ft_plan_item_stop).performClick();
        settle();
        // After the pause the row shows its paused status, modify and resume.
        assertTrue(listed.toString(), listed.toString().contains("  暂停\n修改\n恢复\n"));
        confirmPlan(dt, "123456");
        dialogOk();
        listed.setLength(0);
        planRow(dt, listed);
        // After the stop the row ends with its stopped status.
        assertTrue(listed.toString(), listed.toString().endsWith("  终止\n"));
        // The stopped plan no longer counts for the holder.
        assertEquals(0, stubs.server.fund.FundPlanStandIn.planCount("10001"));
    }

    /**
     * The more button's popup, then its dividend button.
     */
    private static void openDividend(android.app.Activity activity) throws InterruptedException {
        click(activity, unnamed.ResourceIds.Id.ft_more_actions_btn);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(unnamed.ResourceIds.Id.ft_divdend_btn).performClick();
        settle();
    }

    @Test
    public void aHeldFundsDividendMethodChangesWithTheTradePasswordAndIsKept() throws Exception {
        // The holding of 110022, whose dividend method starts as cash.
        MelreTorTabActivity activity = holding();
        openDividend(activity);
        assertEquals(activity.getString(unnamed.ResourceIds.Str.ft_cash_dividend),
                ((TextView) activity.findViewById(unnamed.ResourceIds.Id.ft_dividend_orignal_dividend)).getText().toString());
        ((TextView) activity.findViewById(unnamed.ResourceIds.Id.ft_dividend_password_edit)).setText("654321");
        // A wrong trade password must be refused, and the method stays as it was.
        click(activity, unnamed.ResourceIds.Id.ft_confirm_dividend);
        assertTrue(dialogText(), dialogText().contains(activity.getString(unnamed.ResourceIds.Str.ft_dialog_password_error)));
        ((TextView) activity.findViewById(unnamed.ResourceIds.Id.ft_dividend_password_edit)).setText("123456");
        click(activity, unnamed.ResourceIds.Id.ft_confirm_dividend);
        // The success dialog's OK returns to the holding.
        dialogOk();
        // Back on the holding; the page asks again: the dividends are now reinvested.
        openDividend(activity);
        assertEquals(activity.getString(unnamed.ResourceIds.Str.ft_bonus_dividend),
                ((TextView) activity.findViewById(unnamed.ResourceIds.Id.ft_dividend_orignal_dividend)).getText().toString());
    }

    @Test
    public void aBuyOfMoreThanTheCashAndAWrongTradePasswordAreRefused() throws Exception {
        // One more than the cash the holder has.
        com.evtanix.android.fundtrade.activity.FundTradeActivity buy = buy(String.valueOf(cash + 1));
        // The page stays on the amount, and says the most that the cash buys.
        assertTrue(buy.getSupportFragmentManager().findFragmentById(unnamed.ResourceIds.Id.content)
                instanceof com.evtanix.android.fundtrade.fragment.BuySecondFragment);
        StringBuilder said = new StringBuilder();
        texts(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), said);
        // Two decimals in Locale.US, so the separator is a point whatever the default locale: cash
        // 10000 gives 10000.00元.
        assertTrue(said.toString(), said.toString().contains(String.format(java.util.Locale.US, "%.2f元", cash)));
        // A fitting amount with a wrong trade password: the server refuses it.
        ((TextView) buy.findViewById(unnamed.ResourceIds.Id.ft_buy_vol_edit)).setText("1000");
        // 1000 fits the cash, so the next step goes on to the confirmation.
        click(buy, unnamed.ResourceIds.Id.ft_buy_next_step);
        confirm(buy, "654321");
        // The refused buy must not touch the cash.
        assertEquals(cash, holder.cash, 0.001);
        said.setLength(0);
        texts(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), said);
        assertTrue(said.toString(), said.toString().contains(buy.getString(unnamed.ResourceIds.Str.ft_dialog_password_error)));
    }

    @Test
    public void theLoginRefusesAWrongIdNumberAnEmptyPasswordAndAWrongPassword() throws Exception {
        MelreTorTabActivity activity = Robolectric.buildActivity(MelreTorTabActivity.class).setup().get();
        settle();
        click(activity, unnamed.ResourceIds.Id.trade_btn);
        // Differs from holder 10001's id number in the last digit; the page answers with its
        // account error.
        logIn(activity, "110101199001011234", "123456");
        assertEquals(activity.getString(unnamed.ResourceIds.string.ft_account_error), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // An empty password is stopped with its own toast.
        logIn(activity, "110101199001011237", "");
        assertEquals(activity.getString(unnamed.ResourceIds.string.ft_passward_error), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // A wrong password is refused by the server, and the page stays on the login fragment.
        logIn(activity, "110101199001011237", "654321");
        assertTrue(org.robolectric.shadows.ShadowToast.getTextOfLatestToast().startsWith("密码错误"));
        assertTrue(activity.getSupportFragmentManager().findFragmentById(unnamed.ResourceIds.Id.content)
                instanceof com.evtanix.android.fundtrade.fragment.LoginFragment);
        // A second wrong password in a row asks for the check code, which the login then checks.
        logIn(activity, "110101199001011237", "654321");
        // After the second wrong password in a row the check code's layout shows.
        assertEquals(View.VISIBLE, activity.findViewById(unnamed.ResourceIds.Id.layout_verification_code).getVisibility());
        ((TextView) activity.findViewById(unnamed.ResourceIds.Id.edit_identify_card)).setText("110101199001011237");
        ((TextView) activity.findViewById(unnamed.ResourceIds.Id.edit_password)).setText("123456");
        ((TextView) activity.findViewById(unnamed.ResourceIds.Id.edit_verification_code)).setText("000000");
        click(activity, unnamed.ResourceIds.Id.login);
        assertEquals(activity.getString(unnamed.ResourceIds.string.ft_check_code_error), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theNewsTabListsTheServersNewsOfTheFundsMoves() throws Exception {
        MelreTorTabActivity activity = Robolectric.buildActivity(MelreTorTabActivity.class).setup().get();
        settle();
        // The news tab, read after its list has loaded.
        click(activity, unnamed.ResourceIds.Id.news_btn);
        StringBuilder shown = new StringBuilder();
        texts(activity.getWindow().getDecorView(), shown);
        String screen = shown.toString();
        // Under the tabs' titles, the headline is the largest day's move; the list goes on with the next, told in full.
        assertTrue(screen, screen.contains("\n净值播报\nConsumer Index Fund净值下跌0.87%，报2.8760\nConsumer Index Fund\n"));
        assertTrue(screen, screen.contains("Growth Mixed Fund（000001）2026-12-14单位净值1.2345，当日涨跌+0.36%，"
                + "近一年涨跌+12.02%。") && !screen.contains("Consumer Index Fund（110022）"));
    }

    @Test
    public void theNewsTypeIsAskedWithTheDeviceAndTheUser() throws Exception {
        // Each request's path and query, taken from the local server's thread.
        java.util.concurrent.BlockingQueue<String> asked = new java.util.concurrent.LinkedBlockingQueue<>();
        // Port 0 asks for any free port; the port actually bound is read from getAddress.
        com.sun.net.httpserver.HttpServer server = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            asked.add(exchange.getRequestURI().toString());
            // Every request gets a 404 with no body; only the query is of interest.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
        String port = System.getProperty("evtanix.server.port.http");
        // Points the app at the local server for this test; finally restores the property and
        // stops the server.
        System.setProperty("evtanix.server.port.http", String.valueOf(server.getAddress().getPort()));
        try {
            new com.evtanix.android.bank.widget.TodayInfoView(RuntimeEnvironment.getApplication()).requestNewsType();
            // Waits up to ten seconds for the first request.
            String query = asked.poll(10, java.util.concurrent.TimeUnit.SECONDS);
            // Nobody is signed in, so the customer id goes out as the text "null".
            assertTrue(query, query.startsWith("/getNewsType/") && query.contains("sys=android") && query.contains("custid=null")
                    && query.contains("deviceid="));
        } finally {
            System.setProperty("evtanix.server.port.http", port);
            server.stop(0);
        }
    }

    @Test
    public void aNewsItemOpensItsPageOnTheServerWhichTellsIt() throws Exception {
        MelreTorTabActivity activity = Robolectric.buildActivity(MelreTorTabActivity.class).setup().get();
        settle();
        click(activity, unnamed.ResourceIds.Id.news_btn);
        // The first pull-to-refresh list inside the news pager.
        android.widget.ListView list = ((com.handmark.pulltorefresh.lib2.PullToRefreshListView) find(
                activity.findViewById(unnamed.ResourceIds.Id.viewpager), com.handmark.pulltorefresh.lib2.PullToRefreshListView.class)).getRefreshableView();
        int first = list.getHeaderViewsCount();
        // The row view built by the adapter is passed with the click, as the list's listener
        // receives it.
        list.performItemClick(list.getAdapter().getView(first, null, list), first, first);
        android.content.Intent page = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(com.evtanix.android.bank.melretor.activity.BrowserActivity.class.getName(), page.getComponent().getClassName());
        // The html extra is read directly as an address on the server.
        String text = new String(new java.net.URL(page.getStringExtra("html")).openStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        assertTrue(text, text.contains("CSI 500 Index Fund（161017）2026-12-14单位净值1.0870"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void twoNewsOperationViewsEachTurnAndFreeOnlyTheirOwnPager() {
        com.evtanix.android.bank.widget.NewsTouTiaoOperationView[] views = new com.evtanix.android.bank.widget.NewsTouTiaoOperationView[2];
        for (int i = 0; i < 2; i++) {
            // Two views inflated from the same layout, each with its own pager.
            views[i] = android.view.LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(unnamed.ResourceIds.Layout2.news_toutiao_operation, null)
                    .findViewById(unnamed.ResourceIds.Id.news_toutiao_operation);
            // Three items of null; only their count matters to the pager.
            views[i].setOperationItems((List) java.util.Arrays.asList(null, null, null));
        }
        android.support.v4.view.ViewPager first = views[0].findViewById(unnamed.ResourceIds.Id.viewpager);
        android.support.v4.view.ViewPager second = views[1].findViewById(unnamed.ResourceIds.Id.viewpager);
        // The first view's leading copy turns the first view to its last real page.
        first.setCurrentItem(0, false);
        assertEquals(3, first.getCurrentItem());
        // The second view stays on its first real page.
        assertEquals(1, second.getCurrentItem());
        // Freeing the first view leaves the second one's pager, and the height read through it.
        views[0].destroyViews();
        assertTrue(com.evtanix.android.bank.widget.NewsTouTiaoOperationView.getOPerationViewHeight() > 0);
    }

    @Test
    public void theTradeScreensBuyProcessOpensTheFundsBuyPage() throws Exception {
        // The buy process with fund code 110022, as another page would send it.
        android.content.Intent intent = new android.content.Intent(RuntimeEnvironment.getApplication(),
                com.evtanix.android.fundtrade.activity.FundTradeActivity.class).putExtra("process", "buy").putExtra("code", "110022");
        com.evtanix.android.fundtrade.activity.FundTradeActivity activity =
                Robolectric.buildActivity(com.evtanix.android.fundtrade.activity.FundTradeActivity.class, intent).setup().get();
        settle();
        // The buy form itself, not the fund picker, since the code came with the Intent.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(unnamed.ResourceIds.Id.content)
                instanceof com.evtanix.android.fundtrade.fragment.BuySecondFragment);
        StringBuilder shown = new StringBuilder();
        texts(activity.getWindow().getDecorView(), shown);
        assertTrue(shown.toString(), shown.toString().contains("110022"));
    }

    @Test
    public void theFundDataBaseKeepsAFundOnceAndGivesItBack() {
        HexinFundDataBase db = new HexinFundDataBase();
        FundInfo fund = new FundInfo();
        fund.setId("110022");
        fund.setFundName("Consumer Index Fund");
        fund.setSaveTime(1L);
        // Saved under its id, 110022.
        db.saveObject(RuntimeEnvironment.getApplication(), "financing", fund, "110022");
        FundInfo again = new FundInfo();
        again.setId("110022");
        again.setFundName("Renamed");
        // A second save under the same id with another name.
        db.saveObject(RuntimeEnvironment.getApplication(), "financing", again, "110022");

        List<FundInfo> kept = db.getFundInfos(RuntimeEnvironment.getApplication(), "financing");
        assertEquals(1, kept.size());
        // The first save stays: the second neither adds a row nor renames it.
        assertEquals("Consumer Index Fund", kept.get(0).getFundName());
        // The condition is passed as a where clause: 110022 exists and 000001 does not.
        assertTrue(db.checFundInfokExistDB(RuntimeEnvironment.getApplication(), "financing", "id='110022'"));
        assertFalse(db.checFundInfokExistDB(RuntimeEnvironment.getApplication(), "financing", "id='000001'"));
    }

    @Test
    public void aNewHolderDoesNotInheritTheGesturePasswordOfTheOneBefore() {
        android.content.Context context = RuntimeEnvironment.getApplication();
        // Sets up the gesture settings for 10001; the flag is then set to 1 and the same holder
        // set up again.
        GestureConfigHelper.init(context, "10001");
        MelretorSPConfig.saveValue(context, "use_gesture_pwd", 1, "sp_hexin_new");
        GestureConfigHelper.init(context, "10001");
        // The same holder keeps the flag.
        assertEquals(1, MelretorSPConfig.getIntValue("sp_hexin_new", "use_gesture_pwd"));
        GestureConfigHelper.init(context, "10002");
        // Another holder starts with -1 rather than the previous holder's 1.
        assertEquals(-1, MelretorSPConfig.getIntValue("sp_hexin_new", "use_gesture_pwd"));
    }

    @Test
    public void theFundSearchStillSearchesAfterAWordWithAnAmpersand() throws Exception {
        com.evtanix.android.bank.melretor.activity.FundSearchActivity searchPage =
                Robolectric.buildActivity(com.evtanix.android.bank.melretor.activity.FundSearchActivity.class).setup().get();
        settle();
        TextView edit = searchPage.findViewById(unnamed.ResourceIds.Id.fund_edit);
        // An ampersand typed before the search of the first letter runs: nothing is found.
        edit.setText("c");
        edit.setText("c&");
        settle();
        // A later word must still find its fund.
        edit.setText("consumer");
        settle();
        android.widget.ListView found = searchPage.findViewById(unnamed.ResourceIds.Id.fund_list);
        assertEquals(1, found.getAdapter().getCount() - found.getHeaderViewsCount() - found.getFooterViewsCount());
    }
}
