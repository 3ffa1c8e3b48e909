package com.evtanix.android.fundtrade;

import static com.evtanix.android.bank.FundAppTest.click;
import static com.evtanix.android.bank.FundAppTest.settle;
import static com.evtanix.android.bank.FundAppTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.android.bank.BankFinancingApplication;
import com.evtanix.android.bank.FundAppTest;
import com.evtanix.android.bank.melretor.activity.MelreTorTabActivity;
import com.evtanix.android.fundtrade.activity.FundTradeActivity;
import com.evtanix.android.fundtrade.fragment.TradeDtDetailFragment;


import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import stubs.server.Market;
import stubs.server.StandInServer;
import stubs.server.fund.FundPlanStandIn;
import unnamed.ResourceIds.Id;
import unnamed.UserInfoUtil;

/** The fund trade screen's pages behind the account: a plan's payments and their detail, the points page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BankFinancingApplication.class)
public class FundTradePagesTest {

    @BeforeClass
    public static void startServer() {
        StandInServer.start();
    }

    private final Market.Account holder = StandInServer.market().accounts.get("10001");
    /**
     * JUnit builds a new instance for each test, so this is the cash balance before the current
     * test ran.
     */
    private final double cash = holder.cash;
    /**
     * The shares map captured here is the holder's fund shares before the test and serves as the
     * baseline for share changes.
     */
    private final FundAppTest.StartingState start = new FundAppTest.StartingState();
    private final java.util.Map<String, Double> shares = start.shares;

    @After
    public void giveBackTheStartingState() {
        // Without this, a later test would still run on the plan's payment day set by
        // planOnItsFirstPaymentDay.
        System.clearProperty("evtanix.server.date");
        start.giveBack();
    }

    /**
     * Joins every text in the view tree into one string; the row checks below expect the fund name
     * first, for example "Consumer Index Fund  500.00\n".
     */
    private static String shown(View view) {
        StringBuilder out = new StringBuilder();
        texts(view, out);
        return out.toString();
    }

    /** A plan of 500 a month on the holder's plans page, the stand-in's day set to its first payment day. */
    private static FundTradeActivity planOnItsFirstPaymentDay() throws InterruptedException {
        FundTradeActivity dt = FundAppTest.planFromTheDetail();
        // The plan is confirmed with the trade password, and dialogOk closes the dialog that
        // follows.
        FundAppTest.confirmPlan(dt, "123456");
        FundAppTest.dialogOk();
        StringBuilder listed = new StringBuilder();
        FundAppTest.planRow(dt, listed);
        // Finds the first yyyy-MM-dd date followed by two spaces and the 正常 status, which is the
        // plan's first payment day.
        java.util.regex.Matcher day = java.util.regex.Pattern.compile("(\\d{4}-\\d\\d-\\d\\d)  正常").matcher(listed);
        assertTrue(listed.toString(), day.find());
        System.setProperty("evtanix.server.date", day.group(1));
        return dt;
    }

    @Test
    public void aPlansPaymentDayPaysItFromTheCashAndItsRowOpensThePaymentsDetail() throws Exception {
        FundTradeActivity dt = planOnItsFirstPaymentDay();
        ListView plans = ((com.handmark.pulltorefresh.lib2.PullToRefreshListView) dt.findViewById(Id.planListView)).getRefreshableView();
        // Plan rows start after the list's header views, so clicking at the header count opens the
        // first plan.
        plans.performItemClick(null, plans.getHeaderViewsCount(), 0);
        settle();
        // The plan's payments: the first day's, paid at the fund's net value.
        ListView payments = dt.findViewById(Id.ft_dt_detail_list);
        // Exactly one payment is listed, the one for the first day.
        assertEquals(1, payments.getAdapter().getCount());
        String row = shown(payments.getAdapter().getView(0, null, payments));
        assertTrue(row, row.startsWith("Consumer Index Fund  500.00\n") && row.endsWith("  扣款成功\n"));
        assertEquals(cash - 500, holder.cash, 0.001);
        // At a net value of 2.876, the 500 paid buys 500 / 2.876 ≈ 173.853 extra shares of fund
        // 110022.
        assertEquals(shares.get("110022") + 500 / 2.876, holder.fundShares.get("110022"), 0.001);
        // The payments list has no header offset here, so position 0 is its only row.
        payments.performItemClick(null, 0, 0);
        settle();
        assertTrue(dt.getSupportFragmentManager().findFragmentById(Id.content) instanceof TradeDtDetailFragment);
        assertEquals("500.00", ((TextView) dt.findViewById(Id.ft_trade_detail_applicationamount)).getText().toString());
        String detail = shown(dt.getWindow().getDecorView());
        // The detail page shows the net value to four decimals, 2.8760.
        assertTrue(detail, detail.contains("成功扣款") && detail.contains("日净值2.8760成交"));
    }

    @Test
    public void aPaymentDayWithTooLittleCashFailsAndBuysNothing() throws Exception {
        FundTradeActivity dt = planOnItsFirstPaymentDay();
        // Cash is cut below the 500 payment after the plan exists but before its payment day is
        // opened.
        holder.cash = 100;
        ListView plans = ((com.handmark.pulltorefresh.lib2.PullToRefreshListView) dt.findViewById(Id.planListView)).getRefreshableView();
        plans.performItemClick(null, plans.getHeaderViewsCount(), 0);
        settle();
        ListView payments = dt.findViewById(Id.ft_dt_detail_list);
        String row = shown(payments.getAdapter().getView(0, null, payments));
        // A failed payment lists an amount of 0.00 and the reason, which is too little available
        // cash.
        assertTrue(row, row.startsWith("Consumer Index Fund  0.00\n") && row.contains("扣款失败：可用资金不足"));
        // Neither cash nor shares move when the payment fails.
        assertEquals(100, holder.cash, 0.001);
        assertEquals(shares.get("110022"), holder.fundShares.get("110022"), 0.001);
    }

    /** 1000 paid from the holder's card: the pay accounts list the cash, then the card. */
    private static void payFromTheCard(FundTradeActivity buy) throws InterruptedException {
        // The pay account picker opens as a popup window; position 1 is the card, since the cash
        // comes first.
        click(buy, Id.ft_buy_select_bank_item);
        ((ListView) Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(Id.spinner_content)).performItemClick(null, 1, 1);
        settle();
        ((TextView) buy.findViewById(Id.ft_buy_vol_edit)).setText("1000");
        click(buy, Id.ft_buy_next_step);
        // The buy is confirmed with the trade password, which leads to the success page checked by
        // the caller.
        FundAppTest.confirm(buy, "123456");
    }

    @Test
    public void aBuyPaidFromTheHoldersCardIsWithheldAndShowsItsSuccessPage() throws Exception {
        MelreTorTabActivity holding = FundAppTest.holding();
        click(holding, Id.ft_add_btn);
        FundTradeActivity buy = org.robolectric.Robolectric.buildActivity(FundTradeActivity.class,
                Shadows.shadowOf(holding).getNextStartedActivity()).setup().get();
        settle();
        payFromTheCard(buy);
        assertTrue(buy.getSupportFragmentManager().findFragmentById(Id.content)
                instanceof com.evtanix.android.fundtrade.fragment.ShenBuySuccessFragment);
        assertEquals("1000.00元", ((TextView) buy.findViewById(Id.ft_trade_detail_frist_time)).getText().toString());
        assertEquals("Consumer Index Fund", ((TextView) buy.findViewById(Id.ft_title_fund_name)).getText().toString());
        assertEquals(cash - 1000, holder.cash, 0.001);
    }

    @Test
    public void aNewFundOnSaleIsSubscribedFromItsDetailAndShowsTheSubscriptionsSuccessPage() throws Exception {
        MelreTorTabActivity tabs = FundAppTest.loggedIn();
        // Opens the detail page of fund 006001, which is on sale, and the intent it starts builds
        // the detail activity below.
        UserInfoUtil.openPersonalFund(tabs, "006001", "New Era Bond Fund");
        android.app.Activity detail = org.robolectric.Robolectric.buildActivity(
                com.evtanix.android.bank.melretor.activity.PersonalFundActivity.class, Shadows.shadowOf(tabs).getNextStartedActivity()).setup().get();
        settle();
        click(detail, Id.personal_comfirm_buy_btn);
        FundTradeActivity buy = org.robolectric.Robolectric.buildActivity(FundTradeActivity.class,
                Shadows.shadowOf(detail).getNextStartedActivity()).setup().get();
        settle();
        payFromTheCard(buy);
        assertTrue(buy.getSupportFragmentManager().findFragmentById(Id.content)
                instanceof com.evtanix.android.fundtrade.fragment.RenBuySuccessFragment);
        // The subscription credits 1000 shares for 1000 paid; getOrDefault covers a holder who
        // held none of the new fund before.
        assertEquals(shares.getOrDefault("006001", 0.0) + 1000, holder.fundShares.get("006001"), 0.001);
    }

    @Test
    public void theSignInPagesBonusEntryOpensThePointsPageForASignedInHolder() throws Exception {
        FundAppTest.loggedIn();
        android.app.Activity signIn = org.robolectric.Robolectric.buildActivity(
                com.evtanix.android.bank.melretor.activity.SignInBounsActivity.class).setup().get();
        settle();
        // Drains the activities started so far, so the next nextStarted returns the one that the
        // bonus entry's click starts.
        while (FundAppTest.nextStarted() != null) {
        }
        click(signIn, Id.sign_in_bonus_jump);
        // The points page is reached through an intent whose process extra is bonusdetail.
        assertEquals("bonusdetail", FundAppTest.nextStarted().getStringExtra("process"));
    }

    @Test
    public void theAccountsPointsRowOpensThePointsPageWithTheHoldersPointsAndItsEarnPointsTab() throws Exception {
        MelreTorTabActivity activity = FundAppTest.loggedIn();
        // The points page opens inside the tabs activity, so its views are found on that activity.
        click(activity, Id.ft_myaccount_totalbonus_layout);
        // The stand-in's trades earn no points: a total of 0, and no rows.
        assertEquals("0", ((TextView) activity.findViewById(Id.ft_bonus_detail_available_text)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(Id.ft_bonus_detail_none_trade).getVisibility());
        click(activity, Id.ft_bonus_detail_radio_group_btn_second);
        // The second tab loads the earn-points page, whose address is built by buildPageUrl from
        // its path.
        assertEquals(unnamed.StringUtils.buildPageUrl("/public/jf/zjf.html"), Shadows.shadowOf(
                (android.webkit.WebView) activity.findViewById(Id.ft_bonus_detail_webview)).getLastLoadedUrl());
    }
}
