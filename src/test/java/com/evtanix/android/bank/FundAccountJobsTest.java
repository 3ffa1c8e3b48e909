/*
 * Robolectric tests that run the money account, bank card and password jobs of holder 10001 on the
 * trade screen's pages, against the market of the server that StandInServer starts. Each test
 * reaches its page from a tab activity, types into fields by resource id, clicks, waits through
 * FundAppTest.settle, and then checks either the texts on screen or the holder's Account on that
 * market. The fields take the holder's cash and card count when JUnit builds the instance, before
 * any step runs, so every expected number is relative to them. The @After hands the holder back
 * through StartingState, so no test depends on the order the tests run in.
 */
package com.evtanix.android.bank;

import static com.evtanix.android.bank.FundAppTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.android.bank.melretor.activity.MelreTorTabActivity;
import com.evtanix.android.fundtrade.activity.FundTradeActivity;


import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.Market;
import stubs.server.StandInServer;
import stubs.server.fund.FundCardStandIn;
import unnamed.ResourceIds.Id;
import unnamed.ResourceIds.Str;
import unnamed.UserInfoUtil;

/** The fund app's money account, bank cards and trade passwords, through the trade screen's own pages. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BankFinancingApplication.class)
public class FundAccountJobsTest {

    /**
     * Runs once for the class; every test reads and changes the same market, which is why each one
     * is undone after it.
     */
    @BeforeClass
    public static void startServer() {
        StandInServer.start();
    }

    /**
     * The server's own Account object rather than a copy of an answer, so an assert reads a
     * trade's effect straight after the click, with no further request.
     */
    private final Market.Account holder = StandInServer.market().accounts.get("10001");
    /**
     * JUnit makes a new instance for each test, so this is the cash as that test found it. The
     * asserts subtract from it instead of using a fixed sum.
     */
    private final double cash = holder.cash;
    /**
     * The card count before the test. A card added later is appended after these, so its row index
     * in the card list equals this count.
     */
    private final int cards = holder.bankCards.size();
    /**
     * The snapshot is taken here, at construction, before any step of the test has changed the
     * holder.
     */
    private final FundAppTest.StartingState start = new FundAppTest.StartingState();

    @After
    public void giveBackTheStartingState() {
        // Signs out and puts back cash, shares, costs, cards, passwords and plans, so the next
        // test's login and its numbers start from the data file.
        start.giveBack();
    }

    /** The trade screen that from started last. */
    private static FundTradeActivity opened(Activity from) throws InterruptedException {
        // Robolectric records the Intent an activity starts but does not launch it, so the test
        // builds and sets up the activity itself. getNextStartedActivity also removes that Intent
        // from the record.
        FundTradeActivity trade = Robolectric.buildActivity(FundTradeActivity.class,
                Shadows.shadowOf(from).getNextStartedActivity()).setup().get();
        // Lets the page's requests to the server finish and post their results before the caller
        // reads the page.
        FundAppTest.settle();
        return trade;
    }

    /**
     * The id must exist on the activity's current page; findViewById would return null and setText
     * would throw a NullPointerException.
     */
    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /**
     * The newest dialog's visible texts, one line each in view order. This is the string the
     * asserts search and print on failure.
     */
    private static String dialog() {
        StringBuilder said = new StringBuilder();
        FundAppTest.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), said);
        return said.toString();
    }

    @Test
    public void aRechargeRaisesTheMoneyAccountAndAnEmptyAmountIsAskedFor() throws Exception {
        // loggedIn signs in holder 10001 and skips the gesture-password setup, leaving the trade
        // tab on the account page.
        MelreTorTabActivity tabs = FundAppTest.loggedIn();
        // Asks for the recharge of the money fund 519001. It starts the trade screen, which
        // opened() then builds.
        UserInfoUtil.gotoRecharge(tabs, "519001");
        FundTradeActivity recharge = opened(tabs);
        // Only the password is typed, so the first confirm must be refused with the prompt for an
        // amount while nothing is paid.
        type(recharge, Id.ft_syb_recharge_pwd_edit, "123456");
        click(recharge, Id.ft_syb_recharge_conifrm_btn);
        // The dialog text is also the failure message, so a failed run shows what the dialog
        // actually said.
        assertTrue(dialog(), dialog().contains(recharge.getString(Str.syb_input_str)));
        type(recharge, Id.ft_syb_recharge_ammount_edit, "1000");
        click(recharge, Id.ft_syb_recharge_conifrm_btn);
        // The money fund's net value is 1.0000: the account holds 1000 more, paid from the cash.
        assertEquals(1000, holder.fundShares.get("519001"), 0.001);
        // The cash drops by exactly the amount paid in; the tolerance of 0.001 absorbs double
        // rounding.
        assertEquals(cash - 1000, holder.cash, 0.001);
    }

    /** The holder with 2000 of the money fund, on its holding's page. */
    private MelreTorTabActivity moneyHolding() throws Exception {
        // Bought on the market directly, not through the pages, so the holding exists before the
        // login loads the account.
        StandInServer.market().buyFund(holder, "519001", 2000);
        MelreTorTabActivity activity = FundAppTest.loggedIn();
        // Opens the detail of the fund values, which lists one row per held fund.
        click(activity, Id.ft_myaccount_fund_value_detail_layout);
        // Matches the whole text "519001", so a row whose text only contains the code would not be
        // found.
        android.view.View row = FundAppTest.withText(activity.getWindow().getDecorView(), "519001");
        // Climbs from the code's TextView to the nearest ancestor with a click listener, which is
        // the row that opens the holding.
        while (!row.hasOnClickListeners()) {
            row = (android.view.View) row.getParent();
        }
        // performClick runs the row's listener directly; the holding page is ready only after the
        // settle that follows.
        row.performClick();
        FundAppTest.settle();
        return activity;
    }

    /** The holder with 2000 of the money fund, on its cash-out page with 500 typed. */
    private MelreTorTabActivity cashOut() throws Exception {
        // The money fund's holding, then its cash-out (the redemption button of a money fund).
        MelreTorTabActivity activity = moneyHolding();
        // On a money fund the redemption button opens the cash-out form, whose amount and password
        // fields follow.
        click(activity, Id.ft_redemption_btn);
        type(activity, Id.ft_syb_enchash_ammount_edit, "500");
        return activity;
    }

    @Test
    public void aCashOutLowersTheMoneyAccountAndAWrongPasswordIsRefused() throws Exception {
        MelreTorTabActivity activity = cashOut();
        // A wrong trade password first: the refusal must come from the server's check, and the
        // amount stays typed for the second try.
        type(activity, Id.ft_syb_enchash_pwd_edit, "654321");
        click(activity, Id.ft_syb_enchash_conifrm_btn);
        assertTrue(dialog(), dialog().contains(activity.getString(Str.ft_dialog_password_error)));
        // Only the password is retyped; the amount of 500 typed in cashOut is still in its field.
        type(activity, Id.ft_syb_enchash_pwd_edit, "123456");
        click(activity, Id.ft_syb_enchash_conifrm_btn);
        // 2000 bought in moneyHolding less 500 cashed out leaves 1500 shares.
        assertEquals(1500, holder.fundShares.get("519001"), 0.001);
        // The buy of 2000 was paid from the cash and 500 came back: cash - 2000 + 500 = cash -
        // 1500.
        assertEquals(cash - 1500, holder.cash, 0.001);
    }

    @Test
    public void theCashOutsHelpShowsItsTipPageWhoseBackReturnsToTheCashOut() throws Exception {
        MelreTorTabActivity activity = cashOut();
        // The help button is looked up inside the view of the fragment shown in the content frame,
        // so it is the cash-out page's own right button that gets clicked.
        activity.getSupportFragmentManager().findFragmentById(Id.content).getView().findViewById(Id.right_btn).performClick();
        FundAppTest.settle();
        // The title must equal the string that StringUtils builds for the cash help. The shadow
        // WebView's getLastLoadedUrl records the last loadUrl, which is compared with the trade
        // URL of the help page.
        assertEquals(unnamed.StringUtils.getCashHelpTitle(activity), ((android.widget.TextView) activity.findViewById(Id.title_content)).getText().toString());
        assertEquals(unnamed.StringUtils.getTradeUrl("/mInterface/cash_help.html"), org.robolectric.Shadows.shadowOf(
                (android.webkit.WebView) activity.findViewById(Id.ft_tradetip_webview)).getLastLoadedUrl());
        // Back must return to the cash-out fragment with its view state, which the next assert
        // checks through the typed amount.
        click(activity, Id.back);
        // Back on the cash-out, with its amount kept.
        assertEquals("500", ((android.widget.TextView) activity.findViewById(Id.ft_syb_enchash_ammount_edit)).getText().toString());
    }

    @Test
    public void aCardAddedWithTheTradePasswordAndTheCheckCodeIsListed() throws Exception {
        // From the account page's settings, the bank card item opens the card list.
        MelreTorTabActivity activity = FundAppTest.loggedIn();
        click(activity, Id.ft_myaccount_setting_layout);
        click(activity, Id.ft_my_account_yhk_item);
        ListView list = activity.findViewById(Id.ft_bank_card_manager_list_view);
        // The list's last adapter row is the footer that holds the add button, hence getCount() -
        // 1.
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)
                .findViewById(Id.ft_my_account_bankcard_foot_add_bank_btn).performClick();
        FundAppTest.settle();
        // Adding a card first asks for the trade password; the next step checks it before the bank
        // list shows.
        type(activity, Id.fillout_pwd, "123456");
        click(activity, Id.ft_add_bankcard_next_step);
        // The stand-in's banks: the third, Construction Bank.
        ListView banks = activity.findViewById(Id.ft_add_bankcard_list_view);
        // performItemClick with no view, at position 2 and id 2: the third row of the bank list.
        banks.performItemClick(null, 2, 2);
        FundAppTest.settle();
        // A card number with no city chosen is refused by a toast, and the page stays on the form.
        type(activity, Id.ft_add_bankcard_cardnum_edit, "6217000011112222");
        click(activity, Id.ft_add_bankcard_next_step);
        assertEquals(activity.getString(Str.ft_open_account_no_choose_city_error), ShadowToast.getTextOfLatestToast());
        click(activity, Id.ft_add_bankcard_choose_city);
        ListView cities = activity.findViewById(Id.ft_open_account_city_list);
        // The city list mixes letter headings (isLetter) with cities; the loop skips the headings
        // to reach the first real city.
        int city = 0;
        while (((com.evtanix.android.fundtrade.obj.City) cities.getAdapter().getItem(city)).isLetter) {
            city++;
        }
        // Unlike the bank pick, this click passes a row view built by the adapter, for the city
        // list's listener.
        cities.performItemClick(cities.getAdapter().getView(city, null, cities), city, city);
        FundAppTest.settle();
        // The number is typed again after the city page before the next step is sent.
        type(activity, Id.ft_add_bankcard_cardnum_edit, "6217000011112222");
        click(activity, Id.ft_add_bankcard_next_step);
        // The check code that went to the holder's phone.
        type(activity, Id.ft_open_account_checkcode_edit, FundCardStandIn.smsTo(holder.mobile));
        click(activity, Id.ft_open_account_next_step);
        assertEquals("√添加银行卡成功", ShadowToast.getTextOfLatestToast());
        // The card page (as the account page opens it) lists the new card.
        FundTradeActivity cardPage = Robolectric.buildActivity(FundTradeActivity.class, new android.content.Intent(activity,
                FundTradeActivity.class).putExtra("process", "bank_card_manager")).setup().get();
        FundAppTest.settle();
        list = cardPage.findViewById(Id.ft_bank_card_manager_list_view);
        // Footer rows are not cards, so they are subtracted: the count must be one more than
        // before the test.
        assertEquals(cards + 1, list.getAdapter().getCount() - list.getFooterViewsCount());
        StringBuilder listed = new StringBuilder();
        // The new card is appended, so its row sits at index cards: with one card before, it is
        // row 1.
        FundAppTest.texts(list.getAdapter().getView(cards, null, list), listed);
        // The row's texts begin with the bank's name and then the card's last four digits, 2222.
        assertTrue(listed.toString(), listed.toString().startsWith("Construction Bank\n(尾号: 2222)"));
    }

    @Test
    public void aForgottenPasswordIsResetByCardAndCheckCodeAndTheNewOneSignsIn() throws Exception {
        // A tab activity with nobody signed in; the password reset starts from it.
        MelreTorTabActivity tabs = Robolectric.buildActivity(MelreTorTabActivity.class).setup().get();
        UserInfoUtil.gotoForgetPassword(tabs);
        FundTradeActivity reset = opened(tabs);
        // The name and id number of holder 10002, whose id the login at the end returns.
        type(reset, Id.ft_forget_password_name_edit, "王敏");
        type(reset, Id.ft_forget_password_idcard_edit, "110101199202025678");
        click(reset, Id.ft_forget_password_next_step);
        // The holder has a card: its number first (the data file keeps 6229********8765).
        type(reset, Id.ft_forget_password_bankcard_edit, "6229000011118765");
        click(reset, Id.ft_forget_password_next_step);
        // A code is sent again first; the code typed next is the one smsTo gives for that mobile.
        click(reset, Id.ft_forget_password_resend_checkcode);
        type(reset, Id.ft_forget_password_checkcode_edit, FundCardStandIn.smsTo("13800000002"));
        type(reset, Id.ft_forget_password_resetpwd_edit, "135790");
        // The repeat differs in its last digit, so the page must stop with the toast and keep the
        // form.
        type(reset, Id.ft_forget_password_repeatpwd_edit, "135791");
        click(reset, Id.ft_forget_password_next_step);
        assertEquals(reset.getString(Str.fund_pwd_is_different), ShadowToast.getTextOfLatestToast());
        type(reset, Id.ft_forget_password_repeatpwd_edit, "135790");
        click(reset, Id.ft_forget_password_next_step);
        // A reset that succeeds finishes the trade screen it ran in.
        assertTrue(reset.isFinishing());
        // The old password is refused now, and the new one signs in.
        click(tabs, Id.trade_btn);
        FundAppTest.logIn(tabs, "110101199202025678", "654321");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("密码错误"));
        FundAppTest.logIn(tabs, "110101199202025678", "135790");
        // The login with the new password is the one that leaves 10002 as the signed-in customer.
        assertEquals("10002", UserInfoUtil.getCustId(tabs));
    }

    @Test
    public void theTradePasswordChangesOnlyWithTheOldOne() throws Exception {
        MelreTorTabActivity tabs = FundAppTest.loggedIn();
        // Starts the trade screen on the change-password page for the signed-in holder.
        unnamed.GesturePwdHelper.openChangePassword(tabs);
        FundTradeActivity change = opened(tabs);
        // A wrong old password with a matching new pair: the refusal must come from the old
        // password alone.
        type(change, Id.edit_password, "111111");
        type(change, Id.edit_newpassword, "135790");
        type(change, Id.edit_confirm_newpassword, "135790");
        click(change, Id.updatepassword_confirm);
        assertTrue(dialog(), dialog().contains("交易密码错误"));
        // Only the old password is retyped; the new password and its confirmation stay as typed.
        type(change, Id.edit_password, "123456");
        click(change, Id.updatepassword_confirm);
        assertTrue(change.getSupportFragmentManager().findFragmentById(Id.content)
                instanceof com.evtanix.android.fundtrade.fragment.UpdatePasswordSuccess);
        // The server keeps an MD5 of the password, so the check hashes the new one the same way.
        assertTrue(holder.isFundPassword(StandInServer.md5("135790")));
    }

    @Test
    public void aBuyIsListedInTheTradeRecordsAndItsRowOpensItsDetail() throws Exception {
        // buy() signs in, opens 110022's holding and gets to the confirmation; confirm sends the
        // right password.
        FundAppTest.confirm(FundAppTest.buy("1000"), "123456");
        // The trade tab shows the account afresh: its trade records row counts the buy.
        MelreTorTabActivity tabs = Robolectric.buildActivity(MelreTorTabActivity.class).setup().get();
        FundAppTest.settle();
        click(tabs, Id.trade_btn);
        click(tabs, Id.ft_myaccount_trade_req_layout);
        // The trades in progress: none, each is confirmed when made.
        assertEquals("暂无进行中交易", ((TextView) tabs.findViewById(Id.ft_tradereq_none_trade)).getText().toString());
        // Opens the type filter and keeps only the buys.
        click(tabs, Id.ft_tradereq_classify_type);
        click(tabs, Id.ft_tradereq_buy_btn);
        ListView list = ((com.evtanix.android.fundtrade.view.TradeReqListView) tabs.findViewById(Id.ft_tradereq_list_view)).getListView();
        // The newest buy heads the month's records.
        int row = list.getHeaderViewsCount() + 1;
        StringBuilder listed = new StringBuilder();
        FundAppTest.texts(list.getAdapter().getView(row, null, list), listed);
        // texts joins a row's TextViews with newlines: name and code, then amount and status.
        assertEquals("Consumer Index Fund  110022\n1000.00  确认成功\n", listed.toString());
        // Clicking the row must replace the content with the buy's detail fragment.
        list.performItemClick(null, row, row);
        FundAppTest.settle();
        assertTrue(tabs.getSupportFragmentManager().findFragmentById(Id.content)
                instanceof com.evtanix.android.fundtrade.fragment.TradeShenBuyDetailFragment);
        assertEquals("Consumer Index Fund", ((TextView) tabs.findViewById(Id.ft_title_fund_name)).getText().toString());
        assertEquals("1000.00", ((TextView) tabs.findViewById(Id.ft_trade_detail_applicationamount)).getText().toString());
    }

    @Test
    public void theHistoryTabListsTheHeldFundByTheYearItWasBought() throws Exception {
        // Both the holdings' detail and its history tab take a settle before the list is read.
        MelreTorTabActivity tabs = FundAppTest.loggedIn();
        click(tabs, Id.ft_myaccount_fund_value_detail_layout);
        click(tabs, Id.ft_my_trade_historyprofit_tab);
        ListView list = ((com.evtanix.android.fundtrade.view.HistoryProfitListView) tabs.findViewById(Id.ft_history_porfit_listview)).getListView();
        StringBuilder listed = new StringBuilder();
        // The adapter can be absent while the tab has no data, so the loop checks it on each pass.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            FundAppTest.texts(list.getAdapter().getView(i, null, list), listed);
        }
        // The data file's holding of the index fund counts from the first day of its net values, 2025.
        assertTrue(listed.toString(), listed.toString().matches("(?s).*2025\nConsumer Index Fund  -?[0-9.]+\n.*"));
    }

    @Test
    public void thePlanRowWithoutPlansStaysOnTheNoPlanPage() throws Exception {
        // The plan row of an account with no plans.
        MelreTorTabActivity tabs = FundAppTest.loggedIn();
        click(tabs, Id.ft_myaccount_dt_plan_layout);
        android.support.v4.app.Fragment page = tabs.getSupportFragmentManager().findFragmentById(Id.content);
        // The page printed in the failure message, in case it is another fragment or not resumed.
        assertTrue(String.valueOf(page), page instanceof com.evtanix.android.fundtrade.fragment.DtNoPlanFragment && page.isResumed());
        assertTrue(FundAppTest.withText(page.getView(), tabs.getString(Str.ft_dt_no_plan)) != null);
        // It recommends the three index funds of the fixed-investment list with the best year, the best first.
        android.view.ViewGroup recommended = page.getView().findViewById(Id.ft_noplanlist_dt_recommend_linearLayout);
        // The recommendation layout holds exactly one child view for each fund it recommends.
        assertEquals(3, recommended.getChildCount());
        StringBuilder first = new StringBuilder();
        FundAppTest.texts(recommended.getChildAt(0), first);
        assertTrue(first.toString(), first.toString().startsWith("Consumer Index Fund\n"));
    }

    @Test
    public void aMoneyFundHoldersDailyIncomeIsTheFundsIncomeOfTheDay() throws Exception {
        // moneyHolding buys 2000 of 519001 and opens its holding; its whole window is searched.
        android.view.View page = moneyHolding().getWindow().getDecorView();
        // 收益明细: the day's income per ten thousand shares, 0.6931, earns the 2000 shares 0.14.
        assertTrue(FundAppTest.withText(page, "0.6931") != null);
        // 2000 / 10000 × 0.6931 = 0.13862, shown rounded to two places with a plus sign: +0.14.
        assertTrue(FundAppTest.withText(page, "+0.14") != null);
    }
}
