/*
 * Drives the fund trade screen under Robolectric through its account opening steps, its fund
 * search and its buy confirmation, against the server that StandInServer starts once per class.
 * Each test builds the screen with a "process" extra, fills fields and clicks buttons through the
 * shared helpers, and settles pending work. It then checks two things: which page sits in the
 * content container, and what the server's account data now holds. The holder's fund shares and
 * costs are copied when each test instance is made. They are written back after each test,
 * together with sign-out and removal of any account opened with NEW_ID, so the tests can run in
 * any order.
 */
package com.evtanix.android.bank;

import static com.evtanix.android.bank.FundAppTest.click;
import static com.evtanix.android.bank.FundAppTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.android.fundtrade.activity.FundTradeActivity;
import com.evtanix.android.fundtrade.obj.City;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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

/** The fund trade screen's account opening and its buy pages, through the screen's own steps. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BankFinancingApplication.class)
public class FundOpenAndBuyTest {

    /**
     * Certificate number typed by the opening tests. The cleanup removes every account that
     * carries it, so each test can open it afresh without meeting the already-registered refusal.
     */
    private static final String NEW_ID = "110101199505051232";

    @BeforeClass
    public static void startServer() {
        // Runs once before any test of the class. The fields and helpers below read
        // StandInServer.market(), so the server must be up first.
        StandInServer.start();
    }

    /**
     * Taken at construction. JUnit makes a new instance for each test method, so this runs before
     * every test, and the copies below hold the holder's data as it stood before that test.
     */
    private final Market.Account holder = StandInServer.market().accounts.get("10001");
    /**
     * These are copies, not views: the buy tests change holder.fundShares in place, and the
     * cleanup restores the maps from these copies.
     */
    private final java.util.Map<String, Double> shares = new java.util.HashMap<>(holder.fundShares);
    private final java.util.Map<String, Double> costs = new java.util.HashMap<>(holder.fundCost);

    /** Signed out, the holder's funds as the data file has them, and no account of the new holder left on the stand-in. */
    @After
    public void giveBackTheStartingState() {
        // Clears a login left by loggedIn or by the opening's login button, so the next test
        // starts signed out.
        UserInfoUtil.clearLoginState(RuntimeEnvironment.getApplication());
        // Clears the city kept on RequestSender, which the opening's city step may have set.
        unnamed.RequestSender.setCity(null);
        // removeIf on the values view deletes the matching entries from the accounts map itself.
        StandInServer.market().accounts.values().removeIf(a -> NEW_ID.equals(a.certificateNo));
        // holder is the object held in the market's accounts map, so its maps are cleared and
        // refilled in place; replacing them would not restore what the server sees.
        holder.fundShares.clear();
        holder.fundShares.putAll(shares);
        holder.fundCost.clear();
        holder.fundCost.putAll(costs);
    }

    /** The trade screen with process, as the tab screen's pages start it (the tab screen fetches the app's settings). */
    static FundTradeActivity trade(String process) throws InterruptedException {
        // Drops the controller; a test that must recreate the screen calls tradeScreen instead.
        return tradeScreen(process).get();
    }

    /** trade's screen with its controller (to turn it). */
    private static org.robolectric.android.controller.ActivityController<FundTradeActivity> tradeScreen(String process)
            throws InterruptedException {
        // The tab screen is set up and settled first, so the settings it fetches are in place
        // before the trade screen reads them. Its controller is not kept.
        Robolectric.buildActivity(com.evtanix.android.bank.melretor.activity.MelreTorTabActivity.class).setup();
        settle();
        // The "process" extra picks the flow the trade screen starts, such as "openAccount" or
        // "searchfundbuy".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FundTradeActivity.class).putExtra("process", process);
        org.robolectric.android.controller.ActivityController<FundTradeActivity> trade =
                Robolectric.buildActivity(FundTradeActivity.class, intent).setup();
        // Runs the work the screen posts while starting, so the first page is already in the
        // container when the helper returns.
        settle();
        return trade;
    }

    /**
     * Sets the text directly instead of typing keys. setText still notifies any attached
     * TextWatcher, which is how the buy page's fee texts follow the amount typed in the tests
     * below.
     */
    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /**
     * Returns the fragment now in the Id.content container. Tests use its class to tell which step
     * of a flow is showing.
     */
    private static Fragment shown(FundTradeActivity trade) {
        return trade.getSupportFragmentManager().findFragmentById(Id.content);
    }

    /** The first step's name, phone and login password, then its next button. */
    private static void firstStep(FundTradeActivity open, String password) throws InterruptedException {
        // Only the password varies between callers; the weak-password test passes one that the
        // screen refuses.
        type(open, Id.ft_open_account_name_edit, "李明");
        type(open, Id.ft_open_account_tel_edit, "13900000009");
        type(open, Id.ft_open_account_password_edit, password);
        // With a refused password the screen stays on the first step and shows a toast instead of
        // moving on.
        click(open, Id.ft_open_account_next_step);
    }

    /** The second step's bank (the settings' first two: a card and its city asked) and city, then the ID and card numbers. */
    private static void secondStep(FundTradeActivity open, String idNumber, int bank) throws InterruptedException {
        // Opens the bank dialog. Its bank_item_container holds one child per bank in the settings'
        // order, so an index of 0 or 1 picks the first or second bank.
        click(open, Id.ft_open_account_choose_bank);
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(Id.bank_item_container)).getChildAt(bank)
                .findViewById(Id.bank_item_layout).performClick();
        click(open, Id.ft_open_account_choose_city);
        ListView cities = open.findViewById(Id.ft_open_account_city_list);
        int city = 0;
        // The city list mixes letter header rows (isLetter true) with cities, and this loop skips
        // headers to reach the first city. For example, with a header at 0 and a city at 1, city
        // ends as 1.
        while (((City) cities.getAdapter().getItem(city)).isLetter) {
            city++;
        }
        // performItemClick needs a row view, so one is built from the adapter for that position;
        // the position is also passed as the id.
        cities.performItemClick(cities.getAdapter().getView(city, null, cities), city, city);
        // Lets the work started by the city pick finish before the next fields are typed.
        settle();
        type(open, Id.ft_open_account_idcard_edit, idNumber);
        type(open, Id.ft_open_account_cardnum_edit, "6225880012345678");
        // Next leads either to the third step or, when the ID number already has an account, to a
        // dialog while the second step stays, as the refusal test checks.
        click(open, Id.ft_open_account_next_step);
    }

    @Test
    public void anAccountOpensThroughTheStepsAndLogsInWithItsCustomerId() throws Exception {
        FundTradeActivity open = trade("openAccount");
        // Reset before the opening, so the later assertTrue shows that this opening set the flag,
        // not an earlier test.
        unnamed.FundRefreshState.needRefresh = false;
        firstStep(open, "135790");
        secondStep(open, NEW_ID, 0);
        // The third step: the check code that the bank sent to the phone.
        assertTrue(shown(open) instanceof com.evtanix.android.fundtrade.fragment.OpenAccountThirdStep);
        // The check code is whatever StandInServer recorded as sent to that number, so it must
        // match the phone typed in the first step.
        type(open, Id.ft_open_account_checkcode_edit, FundCardStandIn.smsTo("13900000009"));
        click(open, Id.ft_open_account_next_step);
        // Lets the opening's request finish before the page is checked.
        settle();
        assertTrue(shown(open) instanceof com.evtanix.android.fundtrade.fragment.OpenAccountSuccessFragment);
        // The account's pages ask the server again when next shown.
        assertTrue(unnamed.FundRefreshState.needRefresh);
        // findFirst().get() throws when no account carries NEW_ID, failing the test if the opening
        // never reached the server.
        Market.Account opened = StandInServer.market().accounts.values().stream()
                .filter(a -> NEW_ID.equals(a.certificateNo)).findFirst().get();
        assertEquals("李明", opened.name);
        // The card typed in the second step, 6225880012345678, is stored masked: the first four
        // and last four digits are kept and the eight between become asterisks.
        assertEquals("6225********5678", opened.bankCards.get(0).getAsJsonObject().get("bankAccount").getAsString());
        assertEquals("您的交易账户：" + opened.account, ((TextView) open.findViewById(Id.ft_open_account_cust_id)).getText().toString());
        // Its login button signs the new holder in by its customer id and the password of the first step.
        click(open, Id.ft_open_account_login);
        // The login writes the customer id to the static FundTradeActivity.custId and closes the
        // screen.
        assertEquals(opened.account, FundTradeActivity.custId);
        assertTrue(open.isFinishing());
    }

    @Test
    public void theThirdStepSwitchesToThePhoneCheckWhoseSmsGoesToTheNumberOfThePhonesCarrier() throws Exception {
        FundTradeActivity open = trade("openAccount");
        firstStep(open, "135790");
        // The settings' second bank (mob_up "1"): once the resend link has counted down, its menu offers the phone check.
        secondStep(open, "110101198808081231", 1);
        // Advances the main looper's clock by sixty seconds, so the resend link's countdown has
        // run out before the link is clicked.
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(60));
        click(open, Id.ft_open_account_resend_checkcode);
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(Id.list_item_menu_items)).getChildAt(1).performClick();
        // Lets the switch to the phone-check page complete.
        settle();
        assertTrue(shown(open) instanceof com.evtanix.android.fundtrade.fragment.OpenAccountPhoneCheckFragment);
        String text = ((TextView) open.findViewById(Id.ft_phone_check_check_code)).getText().toString();
        assertTrue(text, text.startsWith("KH"));
        // 139: China Mobile's number takes the SMS, with the text shown.
        click(open, Id.ft_phone_check_fast_send_btn);
        // nextStarted yields the next intent the app started; here it is the SMS compose intent
        // from the fast-send button.
        Intent sms = FundAppTest.nextStarted();
        // The smsto: URI carries the number the page displays, and the body is the text checked
        // above.
        assertEquals("smsto:" + ((TextView) open.findViewById(Id.ft_phone_check_china_mobile_text)).getText(), sms.getDataString());
        assertEquals(text, sms.getStringExtra("sms_body"));
        // No SMS reaches the stand-in: its check answers that none came, and the page offers to send it again.
        click(open, Id.ft_phone_check_message_send);
        // The assertion message shows the dialog's whole text if the expected words are missing.
        assertTrue(FundAppTest.dialogText(), FundAppTest.dialogText().contains("系统未收到短信"));
        // On a device with no SMS app the send opens nothing, and the phone check stays.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        click(open, Id.ft_phone_check_fast_send_btn);
        assertTrue(shown(open) instanceof com.evtanix.android.fundtrade.fragment.OpenAccountPhoneCheckFragment);
    }

    @Test
    public void theOpeningTurnedWithTheDeviceShowsItsFirstStepOnce() throws Exception {
        org.robolectric.android.controller.ActivityController<FundTradeActivity> open = tradeScreen("openAccount");
        // Records the first page's class before the turn.
        Class<?> page = shown(open.get()).getClass();
        // recreate destroys and rebuilds the activity as a configuration change does, and the
        // fragment manager restores its fragments.
        open.recreate();
        settle();
        // Exactly one fragment of that class may exist; a restored copy plus a newly added one
        // would count 2.
        assertEquals(1, open.get().getSupportFragmentManager().getFragments().stream().filter(page::isInstance).count());
    }

    @Test
    public void aBankThatTakesNoCardOpensTheAccountAtOnceAndShowsItsCustomerId() throws Exception {
        FundTradeActivity open = trade("openAccount");
        firstStep(open, "135790");
        // The settings' fourth bank takes no card: neither a card number nor a city is asked.
        click(open, Id.ft_open_account_choose_bank);
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(Id.bank_item_container)).getChildAt(3)
                .findViewById(Id.bank_item_layout).performClick();
        // Without a card or a city, the second step needs only the ID number before next.
        type(open, Id.ft_open_account_idcard_edit, NEW_ID);
        click(open, Id.ft_open_account_next_step);
        // Next opens the account at once, with no check-code step.
        assertTrue(shown(open) instanceof com.evtanix.android.fundtrade.fragment.OpenAccountUnSupportSuccessFragment);
        Market.Account opened = StandInServer.market().accounts.values().stream()
                .filter(a -> NEW_ID.equals(a.certificateNo)).findFirst().get();
        assertEquals(0, opened.bankCards.size());
        // Here the customer id is shown alone, without the prefix that the first test's success
        // page adds.
        assertEquals(opened.account, ((TextView) open.findViewById(Id.ft_open_account_cust_id)).getText().toString());
    }

    @Test
    public void theOpeningRefusesAWeakPasswordAndAnIdNumberThatHasAnAccount() throws Exception {
        FundTradeActivity open = trade("openAccount");
        // "123456" is refused, and the toast shows the string resource
        // ft_user_password_tip_error2.
        firstStep(open, "123456");
        assertEquals(open.getString(Str.ft_user_password_tip_error2), ShadowToast.getTextOfLatestToast());
        // The first step is still shown, so the password field is replaced and next is clicked
        // again.
        type(open, Id.ft_open_account_password_edit, "135790");
        click(open, Id.ft_open_account_next_step);
        // Accounts are counted before the second step, to show that the refused opening adds none.
        int accounts = StandInServer.market().accounts.size();
        secondStep(open, "110101199001011237", 0);
        StringBuilder said = new StringBuilder();
        // Collects the texts of the dialog's views into said, so a contains check finds the
        // message wherever it sits.
        FundAppTest.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), said);
        assertTrue(said.toString(), said.toString().contains(open.getString(Str.ft_openaccount_alreadyregister)));
        assertTrue(shown(open) instanceof com.evtanix.android.fundtrade.fragment.OpenAccountSecondStep);
        assertEquals(accounts, StandInServer.market().accounts.size());
    }

    @Test
    public void theSearchBuyPageFindsAFundByNameAndOpensItsBuyPage() throws Exception {
        FundTradeActivity search = trade("searchfundbuy");
        // The list filters as the text changes, and "consumer" matches exactly one fund.
        type(search, Id.fundEditText, "consumer");
        ListView found = search.findViewById(Id.fundList);
        assertEquals(1, found.getAdapter().getCount());
        // A null view is passed; only position 0 and id 0 go to the list's click handling.
        found.performItemClick(null, 0, 0);
        settle();
        assertTrue(shown(search) instanceof com.evtanix.android.fundtrade.fragment.BuySecondFragment);
        // The buy page receives the picked fund's code in its arguments.
        assertEquals("110022", shown(search).getArguments().getString("code"));
    }

    @Test
    public void aBuyThatTheMoneyFundPaysSellsOnlyTheFirstOfTwoMoneyFunds() throws Exception {
        Market.Fund money = StandInServer.market().funds.get("519001");
        // The second fund copies the first money fund's type, prices and date, so two funds of
        // that kind exist.
        Market.Fund second = new Market.Fund();
        second.code = "519002";
        second.name = "Second Money Fund";
        second.type = money.type;
        second.nav = money.nav;
        second.preNav = money.preNav;
        second.yearNav = money.yearNav;
        second.date = money.date;
        // Added to the server's fund map; the finally block removes it even when an assertion
        // fails.
        StandInServer.market().funds.put(second.code, second);
        // Both money funds hold 2000, and each alone could pay the 1000.
        holder.fundShares.put("519001", 2000.0);
        holder.fundShares.put("519002", 2000.0);
        try {
            FundAppTest.loggedIn();
            // Sets the switch in the "sp_hexin_new" preference file to "1" before the buy screen
            // starts.
            com.evtanix.fund.file.MelretorSPConfig.saveValue(RuntimeEnvironment.getApplication(), "sp_key_shouyibao_buy_switch", "1", "sp_hexin_new");
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), FundTradeActivity.class).putExtra("process", "buy").putExtra("code", "110022");
            // Built directly with "buy" and the fund code, without the tab screen first.
            FundTradeActivity buy = Robolectric.buildActivity(FundTradeActivity.class, intent).setup().get();
            settle();
            type(buy, Id.ft_buy_payamount, "1000");
            click(buy, Id.ft_buy_next_step);
            type(buy, Id.ft_confirm_password_edit, "123456");
            click(buy, Id.ft_confirm_next_step);
            // 2000 - 1000 = 1000: only 519001 pays, while 519002 keeps its 2000.
            assertEquals(1000.0, holder.fundShares.get("519001"), 0.001);
            assertEquals(2000.0, holder.fundShares.get("519002"), 0.001);
            // The bought fund rises by 1000 / 2.876, about 347.7, above its starting shares taken
            // from the copy.
            assertEquals(shares.get("110022") + 1000 / 2.876, holder.fundShares.get("110022"), 0.001);
        } finally {
            StandInServer.market().funds.remove(second.code);
        }
    }

    @Test
    public void aBuyThatTheMoneyFundPaysIsConfirmedWithTheTradePasswordAndShowsItsResult() throws Exception {
        // The money fund gets 2000, which the payment below draws 1000 from.
        holder.fundShares.put("519001", 2000.0);
        // The fund bought is followed already: its page adds no fund to the watchlist.
        com.evtanix.android.bank.manager.HexinFundDataBase followed = new com.evtanix.android.bank.manager.HexinFundDataBase();
        com.evtanix.android.bank.manager.FundInfo fund = new com.evtanix.android.bank.manager.FundInfo();
        fund.setId("110022");
        // Saves the fund's id under "financing", so the fund counts as followed.
        followed.saveObject(RuntimeEnvironment.getApplication(), "financing", fund, "110022");
        FundAppTest.loggedIn();
        // The app's settings switch the money fund's payment on: a buy opens the page that chooses how to pay.
        com.evtanix.fund.file.MelretorSPConfig.saveValue(RuntimeEnvironment.getApplication(), "sp_key_shouyibao_buy_switch", "1", "sp_hexin_new");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FundTradeActivity.class).putExtra("process", "buy").putExtra("code", "110022");
        FundTradeActivity buy = Robolectric.buildActivity(FundTradeActivity.class, intent).setup().get();
        settle();
        assertTrue(shown(buy) instanceof com.evtanix.android.fundtrade.fragment.BuyFundSelectFragment);
        type(buy, Id.ft_buy_payamount, "1000");
        // With an amount of 1000, the money fund's fee text shows the whole 1000.00 and the bank's
        // shows 0.00.
        assertEquals("1000.00", ((TextView) buy.findViewById(Id.ft_buy_shouyibao_fee_text)).getText().toString());
        assertEquals("0.00", ((TextView) buy.findViewById(Id.ft_buy_bank_fee_text)).getText().toString());
        click(buy, Id.ft_buy_next_step);
        assertTrue(shown(buy) instanceof com.evtanix.android.fundtrade.fragment.BuyFundConfirmFragment);
        // A wrong trade password is refused, and nothing is bought.
        type(buy, Id.ft_confirm_password_edit, "654321");
        click(buy, Id.ft_confirm_next_step);
        StringBuilder said = new StringBuilder();
        FundAppTest.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), said);
        assertTrue(said.toString(), said.toString().contains(buy.getString(Str.ft_dialog_password_error)));
        // Shares stay at 2000 after the refusal.
        assertEquals(2000.0, holder.fundShares.get("519001"), 0.001);
        type(buy, Id.ft_confirm_password_edit, "123456");
        click(buy, Id.ft_confirm_next_step);
        assertTrue(shown(buy) instanceof com.evtanix.android.fundtrade.fragment.BuyFundDetailsFragment);
        assertEquals("1000.00元购买成功", ((TextView) buy.findViewById(Id.ft_deatils_success_fee)).getText().toString());
        // The money fund has 2000 - 1000 left, and the bought fund rises by 1000 / 2.876, as in
        // the two-fund test.
        assertEquals(1000.0, holder.fundShares.get("519001"), 0.001);
        assertEquals(shares.get("110022") + 1000 / 2.876, holder.fundShares.get("110022"), 0.001);
        // The account page, pulled down, counts it, and the trade records list it as the newest buy of the fund bought.
        com.evtanix.android.bank.melretor.activity.MelreTorTabActivity tabs = Robolectric.buildActivity(
                com.evtanix.android.bank.melretor.activity.MelreTorTabActivity.class).setup().get();
        // A fresh tab screen is built so its pages read the server's data after the buy.
        settle();
        click(tabs, Id.trade_btn);
        ((com.handmark.pulltorefresh.lib2.PullToRefreshScrollView) tabs.findViewById(Id.ft_myaccount_scrollview)).setRefreshing();
        // Lets the refresh started on the scroll view finish before the trade records are opened.
        settle();
        click(tabs, Id.ft_myaccount_trade_req_layout);
        // The classify control and then the buy button narrow the records to buys.
        click(tabs, Id.ft_tradereq_classify_type);
        click(tabs, Id.ft_tradereq_buy_btn);
        ListView list = ((com.evtanix.android.fundtrade.view.TradeReqListView) tabs.findViewById(Id.ft_tradereq_list_view)).getListView();
        StringBuilder listed = new StringBuilder();
        // Builds the row one past the first position after the headers and compares its texts,
        // each of which ends in a newline.
        FundAppTest.texts(list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list), listed);
        assertEquals("Consumer Index Fund  110022\n1000.00  确认成功\n", listed.toString());
        // Removes the followed fund saved at the start, so later tests do not find it.
        followed.deleteAll(RuntimeEnvironment.getApplication(), "financing", com.evtanix.android.bank.manager.FundInfo.class);
    }
}
