package com.evtanix.android.bank;

import static com.evtanix.android.bank.FundAppTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.evtanix.android.fundtrade.activity.FundTradeActivity;


import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.server.Market;
import stubs.server.StandInServer;
import unnamed.ResourceIds.Id;

/** The money-fund wallet's pages (Shouyibao) of the fund trade screen, from the account page of a login. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BankFinancingApplication.class)
public class ShouyibaoPagesTest {

    /**
     * JUnit runs this before any instance is made, so the market exists when the holder field
     * below reads it.
     */
    @BeforeClass
    public static void startServer() {
        StandInServer.start();
    }

    /**
     * Each test reads account "10001" fresh from the market; buyFund and the recharges add to its
     * fundShares map, which the asserts read by fund code.
     */
    private final Market.Account holder = StandInServer.market().accounts.get("10001");
    private final FundAppTest.StartingState start = new FundAppTest.StartingState();

    @After
    public void giveBackTheStartingState() {
        start.giveBack();
    }

    /** The trade screen of intent. */
    private static FundTradeActivity opened(android.content.Intent intent) throws Exception {
        // setup() takes the activity through create, start and resume; settling before returning
        // lets callers read the screen after the work it posted while starting.
        FundTradeActivity trade = Robolectric.buildActivity(FundTradeActivity.class, intent).setup().get();
        FundAppTest.settle();
        return trade;
    }

    /** The wallet page as the app opens it (process "syb"), signed out, then its login. */
    private static FundTradeActivity loggedInFromTheWallet() throws Exception {
        // With process "syb" and no login, the screen must show the signed-out wallet fragment;
        // the assert fails early if a login leaked in from another test.
        FundTradeActivity trade = opened(new android.content.Intent(RuntimeEnvironment.getApplication(), FundTradeActivity.class)
                .putExtra("process", "syb"));
        assertTrue(content(trade) instanceof com.evtanix.android.bank.melretor.fragment.NewSybLogoutFragment);
        // The login form opens from the wallet's login button; logIn fills and submits it in the
        // same screen.
        click(trade, Id.syb_login);
        FundAppTest.logIn(trade, "110101199001011237", "123456");
        return trade;
    }

    private static android.support.v4.app.Fragment content(FundTradeActivity trade) {
        // The page shown is whichever fragment currently sits in the content container, so a tap
        // that swaps fragments changes what this returns.
        return trade.getSupportFragmentManager().findFragmentById(Id.content);
    }

    private static String text(android.app.Activity activity, int id) {
        // Throws ClassCastException if the id names a view that is not a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aHolderOfTheMoneyFundLogsInFromTheWalletAndSeesItsBalance() throws Exception {
        // The 2000 shares bought before login show on the wallet as "2000.00".
        StandInServer.market().buyFund(holder, "519001", 2000);
        loggedInFromTheWallet();
        // A successful login starts a second screen instead of swapping fragments; its intent
        // carries process "syb_login_position".
        android.content.Intent next = FundAppTest.nextStarted();
        assertEquals("syb_login_position", next.getStringExtra("process"));
        FundTradeActivity wallet = opened(next);
        assertTrue(content(wallet) instanceof com.evtanix.android.fundtrade.fragment.SybFragment);
        assertEquals("2000.00", text(wallet, Id.ft_syb_fund_value_text));
        // The money funds that it buys, with the best seven-day yield.
        assertEquals(wallet.getString(unnamed.ResourceIds.Str.qrbh2, "2.49%"), text(wallet, Id.fund_recharge));
    }

    @Test
    public void aRechargeTappedOnTheSignedInWalletIsListedInTheWalletsTradeLog() throws Exception {
        StandInServer.market().buyFund(holder, "519001", 2000);
        loggedInFromTheWallet();
        FundTradeActivity wallet = opened(FundAppTest.nextStarted());
        // The right button swaps the wallet's content for its trade log fragment.
        click(wallet, Id.right_btn);
        assertTrue(content(wallet) instanceof com.evtanix.android.fundtrade.fragment.SybTradeDetailFragment);
        // The redemptions that earlier tests in this JVM made stay in the trade stand-in's log.
        click(wallet, Id.ft_syb_tradereq_enchashment_tab);
        // Counted before the recharge so the last assert can show the recharge added no redemption
        // row.
        int redeemed = logged(wallet);
        click(wallet, Id.ft_syb_tradereq_recharge_tab);
        // Rows on the recharge tab before the recharge; the log must exceed this afterwards.
        int before = logged(wallet);
        // Back returns from the trade log to the wallet page; settling lets the wallet's views lay
        // out before the tap.
        wallet.onBackPressed();
        FundAppTest.settle();
        // The wallet's recharge area, with its word, tapped where it shows.
        android.view.View area = wallet.findViewById(Id.right_container);
        assertTrue(FundAppTest.withText(area, wallet.getString(unnamed.ResourceIds.Str.ft_syb_recharge)) != null);
        // The tap goes through the window's touch path, so it reaches the recharge area only if
        // that area is laid out and visible, unlike performClick.
        tapWhereShown(wallet, area);
        FundTradeActivity recharge = opened(FundAppTest.nextStarted());
        ((TextView) recharge.findViewById(Id.ft_syb_recharge_ammount_edit)).setText("1000");
        ((TextView) recharge.findViewById(Id.ft_syb_recharge_pwd_edit)).setText("123456");
        click(recharge, Id.ft_syb_recharge_conifrm_btn);
        // 2000 shares already held plus the 1000 recharged gives 3000, checked within 0.001.
        assertEquals(3000, holder.fundShares.get("519001"), 0.001);
        click(wallet, Id.right_btn);
        // Reopening the trade log after the recharge must show more recharge rows than before.
        assertTrue(logged(wallet) > before);
        // The redemptions' tab: the buys' tab is no longer checked and its rows leave the list (the recharge is no redemption).
        click(wallet, Id.ft_syb_tradereq_enchashment_tab);
        assertFalse(((android.widget.RadioButton) wallet.findViewById(Id.ft_syb_tradereq_recharge_tab)).isChecked());
        // The redemption tab still shows the same count as before the recharge.
        assertEquals(redeemed, logged(wallet));
    }

    /** A finger's tap on the middle of view, which shows whole in the window. */
    private static void tapWhereShown(android.app.Activity activity, android.view.View view) throws InterruptedException {
        android.graphics.Rect shown = new android.graphics.Rect();
        // getGlobalVisibleRect returns false when no part shows; an equal height means no part is
        // clipped, and a non-zero height rules out an unlaid view.
        assertTrue(view.getGlobalVisibleRect(shown) && shown.height() == view.getHeight() && view.getHeight() > 0);
        // Down and up share one time as both down time and event time, with meta state 0, so the
        // pair reads as a tap rather than a long press.
        long now = android.os.SystemClock.uptimeMillis();
        for (int action : new int[] {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
            // Sending the events to the decor view lets the window's own hit testing choose the
            // view under the centre point.
            activity.getWindow().getDecorView().dispatchTouchEvent(
                    android.view.MotionEvent.obtain(now, now, action, shown.exactCenterX(), shown.exactCenterY(), 0));
        }
        FundAppTest.settle();
    }

    /** The rows (the buys and their date headers) of the wallet's trade log; an empty log hides its list. */
    private static int logged(FundTradeActivity wallet) {
        com.evtanix.android.fundtrade.view.SybTradeDetailListView log = wallet.findViewById(Id.ft_tradereq_syb_list_view);
        android.widget.ListView rows = (android.widget.ListView) log.getRefreshableView();
        // Headers and footers are subtracted from the adapter's count; for example 5 items with 1
        // header and 1 footer give 3 rows. A hidden list counts as 0, as an empty log hides it.
        return log.getVisibility() == android.view.View.VISIBLE ? rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount() : 0;
    }

    @Test
    public void aRechargeWithheldFromTheHoldersCardOpensItsResultPage() throws Exception {
        StandInServer.market().buyFund(holder, "519001", 2000);
        loggedInFromTheWallet();
        FundTradeActivity wallet = opened(FundAppTest.nextStarted());
        // Here the recharge area is clicked directly instead of tapped through the window.
        click(wallet, Id.right_container);
        FundTradeActivity recharge = opened(FundAppTest.nextStarted());
        // The pay accounts: the cash, then the holder's card, which pays by a withhold.
        click(recharge, Id.ft_syb_recharge_bank_spinner);
        ((android.widget.ListView) org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(Id.spinner_content)).performItemClick(null, 1, 1);
        // Settling applies the chosen account before the amount and password are typed.
        FundAppTest.settle();
        ((TextView) recharge.findViewById(Id.ft_syb_recharge_ammount_edit)).setText("1000");
        ((TextView) recharge.findViewById(Id.ft_syb_recharge_pwd_edit)).setText("123456");
        click(recharge, Id.ft_syb_recharge_conifrm_btn);
        // With the card's withhold, the confirm swaps the recharge screen's content to its result
        // fragment.
        assertTrue(content(recharge) instanceof com.evtanix.android.fundtrade.fragment.SybRechargeThirdFragment);
        assertEquals(3000, holder.fundShares.get("519001"), 0.001);
    }

    @Test
    public void theIntroductionShowsTheMoneyFundWithItsDailyIncome() throws Exception {
        // The introduction opens with no login.
        FundTradeActivity intro = opened(new android.content.Intent(RuntimeEnvironment.getApplication(), FundTradeActivity.class)
                .putExtra("process", "introduction_syb"));
        assertTrue(content(intro) instanceof com.evtanix.android.fundtrade.fragment.SybIntroductionFragment);
        assertEquals("Money Market Fund", text(intro, Id.ft_syb_introduct_top_fund_name_text));
        // The day's income per ten thousand shares, the last of its daily history.
        assertEquals("万元日收益 0.6931", text(intro, Id.ft_syb_introduct_top_fund_wfsy));
    }

    @Test
    public void aSignedInHolderWithAGestureOpensTheWalletFromTheIntroduction() throws Exception {
        FundAppTest.loggedIn();
        // The gesture flag is saved as 1 under "use_gesture_pwd" in the "sp_hexin_new" preferences
        // before the screen opens, and needGestureCheck is cleared.
        com.evtanix.fund.file.MelretorSPConfig.saveValue(RuntimeEnvironment.getApplication(), "use_gesture_pwd", 1, "sp_hexin_new");
        unnamed.RequestSender.needGestureCheck = false;
        FundTradeActivity intro = opened(new android.content.Intent(RuntimeEnvironment.getApplication(), FundTradeActivity.class)
                .putExtra("process", "introduction_syb"));
        click(intro, Id.ft_syb_introduct_my_syb_detail_btn);
        // The wallet replaces the introduction in the same screen; no new screen is started.
        assertTrue(content(intro) instanceof com.evtanix.android.fundtrade.fragment.SybFragment);
    }

    @Test
    public void theMoneyFundsBuyButtonBuysAnotherFundWithIt() throws Exception {
        StandInServer.market().buyFund(holder, "519001", 2000);
        com.evtanix.android.bank.melretor.activity.MelreTorTabActivity activity = FundAppTest.loggedIn();
        click(activity, Id.ft_myaccount_fund_value_detail_layout);
        android.view.View row = FundAppTest.withText(activity.getWindow().getDecorView(), "519001");
        // Climbs from the fund code's text view to the nearest ancestor that has a click listener,
        // as the text itself may not be clickable.
        while (!row.hasOnClickListeners()) {
            row = (android.view.View) row.getParent();
        }
        row.performClick();
        FundAppTest.settle();
        click(activity, Id.ft_buy_btn);
        assertEquals("Money Market Fund(519001)", text(activity, Id.fund_name));
        ((TextView) activity.findViewById(Id.scan_fund_info)).setText("110022");
        FundAppTest.settle();
        android.widget.ListView found = (android.widget.ListView) activity.findViewById(Id.fund_list);
        found.performItemClick(null, 0, 0);
        FundAppTest.settle();
        android.support.v4.app.Fragment buy = activity.getSupportFragmentManager().findFragmentById(Id.content);
        assertTrue(buy instanceof com.evtanix.android.fundtrade.fragment.BuySecondFragment);
        // The buy page carries both the money fund paying for it, 519001, and the fund picked,
        // 110022.
        assertEquals("519001", buy.getArguments().getString("sourceFundCode"));
        assertEquals("110022", buy.getArguments().getString("code"));
    }

    @Test
    public void theDailyIncomeTabListsEachFundsIncomeOfTheDay() throws Exception {
        android.app.Activity activity = FundAppTest.loggedIn();
        click(activity, Id.ft_myaccount_fund_value_detail_layout);
        click(activity, Id.ft_my_trade_dailyincome_tab);
        // 5000 shares of 110022, whose net value fell from 2.9012 to 2.8760.
        android.view.View day = activity.getWindow().getDecorView();
        // 5000 × (2.8760 − 2.9012) = 5000 × −0.0252 = −126.00; the change of −0.0252 over 2.9012
        // is −0.87%.
        assertTrue(FundAppTest.withText(day, "-126.00") != null);
        assertTrue(FundAppTest.withText(day, "净值：2.8760(-0.87%)") != null);
    }

    @Test
    public void theAccountsCashAccountOpensTheSignedInWalletWhoseRechargeButtonRechargesTheMoneyFund() throws Exception {
        com.evtanix.android.bank.melretor.activity.MelreTorTabActivity tabs = FundAppTest.loggedIn();
        click(tabs, Id.ft_myaccount_syb_item_layout);
        FundTradeActivity wallet = opened(FundAppTest.nextStarted());
        // The holder holds no money fund: the wallet offers its recharge.
        assertEquals(android.view.View.VISIBLE, wallet.findViewById(Id.no_funds_bottom_view).getVisibility());
        click(wallet, Id.syb_recharge);
        FundTradeActivity recharge = opened(FundAppTest.nextStarted());
        ((TextView) recharge.findViewById(Id.ft_syb_recharge_ammount_edit)).setText("1000");
        ((TextView) recharge.findViewById(Id.ft_syb_recharge_pwd_edit)).setText("123456");
        click(recharge, Id.ft_syb_recharge_conifrm_btn);
        // The holder starts with none of 519001, so a recharge of 1000 leaves exactly 1000 shares.
        assertEquals(1000, holder.fundShares.get("519001"), 0.001);
    }

    @Test
    public void backFromTheSignedInWalletOfAMoneyFundHolderLeavesItInOneStep() throws Exception {
        StandInServer.market().buyFund(holder, "519001", 2000);
        click(FundAppTest.loggedIn(), Id.ft_myaccount_syb_item_layout);
        // The wallet shows in the screen that opens, with no empty screen under it: one Back closes it.
        FundTradeActivity wallet = opened(FundAppTest.nextStarted());
        assertTrue(content(wallet) instanceof com.evtanix.android.fundtrade.fragment.SybFragment);
        // The wallet's screen is the one that finishes, with no screen of its own beneath it.
        wallet.onBackPressed();
        assertTrue(wallet.isFinishing());
    }

    @Test
    public void theWalletsHeadOpensTheAccountDetailWithTheAccountsPoints() throws Exception {
        StandInServer.market().buyFund(holder, "519001", 2000);
        click(FundAppTest.loggedIn(), Id.ft_myaccount_syb_item_layout);
        FundTradeActivity wallet = opened(FundAppTest.nextStarted());
        // Tapping the wallet's top area opens the account detail page in the same screen.
        click(wallet, Id.ft_syb_top_layout);
        // The account's points, as the account page reads them (0), not the mark of an unknown value.
        assertEquals("0", ((TextView) wallet.findViewById(Id.ft_myaccount_detail_mybonus_text)).getText().toString());
    }

    @Test
    public void theWalletsFundListFailingAfterItsPageIsGoneChangesNothing() throws Exception {
        org.robolectric.android.controller.ActivityController<FundTradeActivity> screen = Robolectric.buildActivity(FundTradeActivity.class,
                new android.content.Intent(RuntimeEnvironment.getApplication(), FundTradeActivity.class).putExtra("process", "syb")).setup();
        FundAppTest.settle();
        com.evtanix.android.bank.melretor.fragment.NewSybLogoutFragment page =
                (com.evtanix.android.bank.melretor.fragment.NewSybLogoutFragment) content(screen.get());
        // The refresh of the page's loaded list goes to a server that fails it only after the screen is gone: it sets nothing.
        java.net.ServerSocket failing = new java.net.ServerSocket(0);
        String port = System.getProperty("evtanix.server.port.http");
        System.setProperty("evtanix.server.port.http", String.valueOf(failing.getLocalPort()));
        try {
            // The request goes out while the page is alive; the screen is then destroyed and only
            // afterwards does closing the socket fail the call. The test passes when settling
            // completes without throwing.
            page.request();
            screen.pause().stop().destroy();
            failing.close();
            FundAppTest.settle();
        } finally {
            System.setProperty("evtanix.server.port.http", port);
        }
    }

    @Test
    public void theBalanceTabsSetAgainWithFewerTitlesShowOnlyThoseAtTheirNewWidth() {
        com.evtanix.android.bank.widget.SelectTitleToolbar tabs =
                new com.evtanix.android.bank.widget.SelectTitleToolbar(RuntimeEnvironment.getApplication());
        // The second call with two titles must replace the three tabs, not add to them.
        tabs.initValue("持仓中", "待确认", "已赎回");
        tabs.initValue("持仓中", "待确认");
        assertEquals(2, tabs.getChildCount());
        int screen = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().widthPixels;
        // Each tab's width is the screen width over the tab count, for example 1080 / 2 = 540.
        assertEquals(screen / 2, tabs.getChildAt(0).getLayoutParams().width);
    }

    @Test
    public void aHolderWithoutFundsLogsInFromTheWalletAndIsOfferedItsRecharge() throws Exception {
        FundTradeActivity trade = opened(new android.content.Intent(RuntimeEnvironment.getApplication(), FundTradeActivity.class)
                .putExtra("process", "syb"));
        click(trade, Id.syb_login);
        // This account holds no funds, so after login the content stays the wallet fragment
        // instead of a new screen starting.
        FundAppTest.logIn(trade, "110101199202025678", "654321");
        assertTrue(content(trade) instanceof com.evtanix.android.bank.melretor.fragment.NewSybLogoutFragment);
        assertEquals(android.view.View.VISIBLE, trade.findViewById(Id.no_funds_bottom_view).getVisibility());
        // The account exists, so the no-account bar stays gone while the no-funds bar shows.
        assertEquals(android.view.View.GONE, trade.findViewById(Id.no_account_bottom_view).getVisibility());
    }
}
