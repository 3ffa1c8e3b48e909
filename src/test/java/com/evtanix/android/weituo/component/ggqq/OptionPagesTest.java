package com.evtanix.android.weituo.component.ggqq;

import static start.StartProgram.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static unnamed.TradingPagesTest.idle;

import android.app.Dialog;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evtanix.android.weituo.component.WeituoFirstPage;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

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

import start.StartProgram;
import stubs.server.Market;
import stubs.server.StandInServer;
import unnamed.Account;
import unnamed.AccountInfo;
import unnamed.AccountManager;
import unnamed.AccountRepository;
import unnamed.ActionRequest;
import unnamed.LoginParam;
import unnamed.LoginRequester;
import unnamed.QiQuanLoginManager;

/**
 * The option pages against the stand-in server: the option login (3600), which the trading first
 * page's 股票期权 of an option account opens, refuses an empty field
 * and a wrong password with a tip, and an accepted login opens the option first page (3601) with
 * the account's assets; the lock page (3607) lists the stocks that may be locked and locks a
 * picked one's shares, which can then no longer be sold; the bank transfer (3611) asks before it
 * moves a bank's money to the cash; the trading page (3616), opened from the first page's trade
 * button, picks a contract in its search (its bar shows the premium rate), refuses an order without an amount with its tip, and
 * places an order after the question, which buys the contracts with the account's cash; an open
 * order is cancelled from its order list; the order and deal queries (3603, 3604) list the day's
 * orders; the exercise page (3606) exercises a picked call, which buys its shares at the strike.
 * Back from the option first page shows the trading first page again; a filled order's position
 * shows under the holdings tab in colours that show, and leaves it once it is closed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HexinApplication.class)
public class OptionPagesTest {

    private static final int OPTION_ENTRY = 0x7f0e0f62;

    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    @After
    public void logOut() {
        AccountManager.getInstance().logout();
        LoginRequester.loginRequester.logout(null, null);
    }


    private static String login(QiQuanLoginPage page, String account, String password) throws Exception {
        ((EditText) page.findViewById(R.id.weituo_edit_account)).setText(account);
        ((EditText) page.findViewById(R.id.weituo_edit_trade_password)).setText(password);
        page.findViewById(R.id.weituo_btn_login).performClick();
        idle(1000);
        Dialog tips = ShadowDialog.getLatestDialog();
        if (tips == null || !tips.isShowing()) {
            return null;
        }
        String text = texts(tips.getWindow().getDecorView());
        tips.dismiss();
        return text;
    }

    /** The stock app, with the option login of account 10001 done. */
    private static void optionLogin() throws Exception {
        Robolectric.buildActivity(Hexin.class).setup();
        LoginParam param = new LoginParam();
        param.setAccount("10001");
        param.setPassword("123456");
        QiQuanLoginManager.getInstance().login(param, false);
        idle(1000);
    }

    /**
     * As the user goes: the trade tab's login of the option account 90001, whose trading first page
     * shows 股票期权; it opens the option login (3600), which refuses an empty field and a wrong
     * password with a tip and opens the option first page (3601) with the account's assets.
     */
    @Test
    public void theOptionLoginOpensTheOptionFirstPage() throws Exception {
        // A new user: no trading account signed in yet (another test may have left one).
        AccountManager.getInstance().logout();
        org.robolectric.android.controller.ActivityController<Hexin> hexin = Robolectric.buildActivity(Hexin.class).setup();
        WeituoFirstPage first = StartProgram.signInToTrade(hexin, "90001", "123456");
        View entry = first.findViewById(OPTION_ENTRY);
        assertEquals(View.VISIBLE, entry.getVisibility());
        entry.performClick();
        idle(500);
        assertEquals(3600, MiddlewareProxy.getCurrentPageId());
        QiQuanLoginPage page = MiddlewareProxy.getCurrentPage();

        assertTrue(login(page, " ", "123456").contains("请输入账号"));
        assertTrue(login(page, "90001", "").contains("请输入密码"));
        assertTrue(login(page, "90001", "654321").contains("交易密码错误"));
        assertEquals(3600, MiddlewareProxy.getCurrentPageId());

        login(page, "90001", "123456");
        idle(1000);
        assertEquals(3601, MiddlewareProxy.getCurrentPageId());
        StockOptionFristPage firstPage = MiddlewareProxy.getCurrentPage();
        Market market = StandInServer.market();
        Market.Account account = market.accounts.get("90001");
        double value = 0;
        for (Market.Holding h : account.holdings.values()) {
            value += market.stocks.get(h.code).price * h.amount;
        }
        assertEquals(StandInServer.money(account.cash + value),
                ((TextView) firstPage.findViewById(R.id.totalasset_value)).getText().toString());
        assertEquals(StandInServer.money(value), ((TextView) firstPage.findViewById(R.id.totalworth_value)).getText().toString());

        // Back: the trading first page again, and the app stays open.
        hexin.get().onBackPressed();
        idle(300);
        assertTrue(!hexin.get().isFinishing());
        assertEquals(2607, MiddlewareProxy.getCurrentPageId());
    }

    @Test
    public void theLockPageLocksAPickedStocksShares() throws Exception {
        optionLogin();
        MiddlewareProxy.executorAction(new ActionRequest(1, 3607));
        idle(1000);
        StockOptionLockAndUnlock page = MiddlewareProxy.getCurrentPage();
        ListView list = page.findViewById(R.id.stockcodelist);
        Market.Account account = StandInServer.market().accounts.get("10001");
        Market.Holding first = account.holdings.values().iterator().next();
        long free = first.amount - first.frozen;
        assertTrue(list.getAdapter().getCount() > 0);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals(first.code, ((TextView) page.findViewById(R.id.stock_code_et)).getText().toString());
        assertEquals(String.valueOf(free), ((TextView) page.findViewById(R.id.can_use_amount)).getText().toString());

        ((EditText) page.findViewById(R.id.amount_et)).setText("100");
        page.findViewById(R.id.btn_lock_and_unlock).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        idle(1000);
        Dialog result = ShadowDialog.getLatestDialog();
        assertTrue(texts(result.getWindow().getDecorView()).contains("已锁定" + first.code + " 100股"));
        // The list reloads, and is told of the reloaded rows, not of those before the lock.
        Object[] told = new Object[1];
        list.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                told[0] = list.getAdapter().getItem(0);
            }
        });
        result.findViewById(R.id.ok_btn).performClick();
        idle(1000);
        assertSame(list.getAdapter().getItem(0), told[0]);
        assertEquals(free - 100, first.amount - first.frozen);
        // The other trading tests take the account as the data file gives it.
        first.frozen -= 100;
    }

    @Test
    public void theBankTransferMovesMoneyAfterTheQuestion() throws Exception {
        optionLogin();
        MiddlewareProxy.executorAction(new ActionRequest(1, 3611));
        idle(1000);
        StockOptionYinHangToYanShengLayout page = MiddlewareProxy.getCurrentPage();
        assertEquals("Demo Bank", ((TextView) page.findViewById(R.id.bank_name)).getText().toString());
        double balance = bankBalance(page);
        Market.Account account = StandInServer.market().accounts.get("10001");
        double cash = account.cash;
        ((EditText) page.findViewById(R.id.transfer_money)).setText("1000");
        ((EditText) page.findViewById(R.id.bank_password)).setText("654321");
        ((EditText) page.findViewById(R.id.deal_password)).setText("123456");
        page.findViewById(R.id.button_transfer).performClick();
        idle(1000);
        Dialog question = ShadowDialog.getLatestDialog();
        assertTrue(texts(question.getWindow().getDecorView()).contains("确定从Demo Bank转入1000.00元吗？"));
        assertEquals(cash, account.cash, 0.001);
        question.findViewById(R.id.ok_btn).performClick();
        idle(1000);
        assertEquals(cash + 1000, account.cash, 0.001);
        assertEquals(balance - 1000, bankBalance(page), 0.001);
        account.cash = cash;
    }

    /** The bank's balance that the page's query shows. */
    private static double bankBalance(StockOptionYinHangToYanShengLayout page) throws Exception {
        ((EditText) page.findViewById(R.id.bank_password1)).setText("654321");
        ((EditText) page.findViewById(R.id.money_password)).setText("123456");
        page.findViewById(R.id.button_query).performClick();
        idle(1000);
        return Double.parseDouble(((TextView) page.findViewById(R.id.bank_money_value)).getText().toString());
    }

    /** The option login, then the option first page's trade button; the page with the search's contract picked. */
    private static StockOptionTransaction tradingPage(int contract) throws Exception {
        optionLogin();
        // The trading login (before the option login) makes the account the current one.
        AccountManager.getInstance().setCurrentAccount(new AccountInfo("qs", "10001"));
        MiddlewareProxy.executorAction(new ActionRequest(1, 3601));
        idle(500);
        ((StockOptionFristPage) MiddlewareProxy.getCurrentPage()).findViewById(R.id.jy_btn).performClick();
        idle(500);
        assertEquals(3616, MiddlewareProxy.getCurrentPageId());
        StockOptionTransaction page = MiddlewareProxy.getCurrentPage();
        page.findViewById(R.id.stockname).performClick();
        idle(1000);
        PopupWindow search = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView contracts = search.getContentView().findViewById(R.id.qqhy_contract_list);
        contracts.performItemClick(contracts.getAdapter().getView(contract, null, contracts), contract, contract);
        idle(1000);
        return page;
    }

    /** Places an order of amount at price through the page's buy button and its question. */
    private static String buy(StockOptionTransaction page, String price, String amount) throws Exception {
        ((EditText) page.findViewById(R.id.stockprice)).setText(price);
        idle(500);
        ((EditText) page.findViewById(R.id.stockvolume)).setText(amount);
        page.findViewById(R.id.stock_option_buy).performClick();
        idle(1000);
        Dialog question = ShadowDialog.getLatestDialog();
        String asked = texts(question.getWindow().getDecorView());
        question.findViewById(R.id.ok_btn).performClick();
        idle(1000);
        Dialog result = ShadowDialog.getLatestDialog();
        String text = asked + texts(result.getWindow().getDecorView());
        result.findViewById(R.id.ok_btn).performClick();
        idle(500);
        return text;
    }

    /** The texts of the option first page's order (weituo_tv: 3603) or deal (chengjiao_tv: 3604) query. */
    private static String query(int entry) throws Exception {
        MiddlewareProxy.executorAction(new ActionRequest(1, 3601));
        idle(500);
        ((StockOptionFristPage) MiddlewareProxy.getCurrentPage()).findViewById(entry).performClick();
        idle(1000);
        ListView list = ((View) MiddlewareProxy.getCurrentPage()).findViewById(R.id.stockcodelist);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.append(texts(list.getAdapter().getView(i, null, list)));
        }
        return rows.toString();
    }

    @Test
    public void theTradingPagePlacesAnOptionOrder() throws Exception {
        StockOptionTransaction page = tradingPage(0);
        assertEquals("Pufa购12月1000", ((TextView) page.findViewById(R.id.stockname)).getText().toString());
        assertEquals("0.6200", ((TextView) page.findViewById(R.id.stockprice)).getText().toString());
        // The contract's bar: its premium rate over the underlying (a call's strike 10.00 and price 0.62).
        double underlying = StandInServer.market().stocks.get("600000").price;
        assertEquals(String.format(java.util.Locale.US, "溢价率 %.2f%%", (10 + 0.62 - underlying) / underlying * 100),
                ((TextView) page.findViewById(R.id.yijia)).getText().toString());
        TextView buy = page.findViewById(R.id.stock_option_buy);
        assertEquals("买入开仓", buy.getText().toString());

        ((EditText) page.findViewById(R.id.stockvolume)).setText("");
        buy.performClick();
        idle(300);
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(texts(tip.getWindow().getDecorView()).contains("请输入您交易的数量"));
        tip.dismiss();

        Market.Account account = StandInServer.market().accounts.get("10001");
        double cash = account.cash;
        String answers = buy(page, "0.6200", "2");
        assertTrue(answers.contains("买入开仓 Pufa购12月1000 2"));
        assertTrue(answers.contains("已成交，成交价 0.6200"));
        assertEquals(cash - 0.62 * 1000 * 2, account.cash, 0.001);
        account.cash = cash;
        // The position under the holdings tab, each of its texts in a colour that shows.
        page.findViewById(R.id.view_chicang_click).performClick();
        idle(1000);
        View rows = page.findViewById(R.id.chicang_stock_option_list).findViewById(R.id.contentlayout);
        assertTrue(texts(rows).contains("Pufa购12月1000\n"));
        assertDrawnSeen(rows);
        assertTrue(query(R.id.chengjiao_tv).contains("Pufa购12月1000\n买入开仓\n0.6200\n"));
    }

    /** Fails where a text under view is drawn in a colour that doesn't show. */
    private static void assertDrawnSeen(View view) {
        if (view instanceof TextView) {
            assertTrue(((TextView) view).getText() + " is drawn unseen", Color.alpha(((TextView) view).getCurrentTextColor()) > 0);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            assertDrawnSeen(((ViewGroup) view).getChildAt(i));
        }
    }

    @Test
    public void closingEveryPositionEmptiesTheHoldings() throws Exception {
        StockOptionTransaction page = tradingPage(0);
        Market.Account account = StandInServer.market().accounts.get("10001");
        double cash = account.cash;
        if ("买入开仓".equals(((TextView) page.findViewById(R.id.stock_option_buy)).getText().toString())) {
            buy(page, "0.6200", "1");
        }
        page.findViewById(R.id.view_chicang_click).performClick();
        idle(1000);
        StockOptionChicangList holdings = page.findViewById(R.id.chicang_stock_option_list);
        View rows = holdings.findViewById(R.id.contentlayout);
        assertTrue(texts(rows).contains("Pufa购12月1000\n"));
        // The call's whole free amount sold to close: no position is left.
        ((ViewGroup) rows).getChildAt(0).performClick();
        idle(1000);
        ((EditText) page.findViewById(R.id.stockprice)).setText("0.6200");
        idle(500);
        ((EditText) page.findViewById(R.id.stockvolume)).setText(holdings.getModel().get(0).getValue(3617));
        page.findViewById(R.id.stock_option_sale).performClick();
        idle(1000);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        idle(1000);
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("已成交"));
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        idle(1000);
        assertEquals(0, ((ViewGroup) rows).getChildCount());
        account.cash = cash;
    }

    @Test
    public void anOpenOptionOrderIsCancelledFromTheOrderList() throws Exception {
        // The put: the other test leaves a position in the call, which turns the page to closing.
        StockOptionTransaction page = tradingPage(1);
        Market.Account account = StandInServer.market().accounts.get("10001");
        double frozen = account.frozenCash;
        assertTrue(buy(page, "0.1000", "1").contains("已报，未成交"));
        assertEquals(frozen + 0.1 * 1000, account.frozenCash, 0.001);

        page.findViewById(R.id.view_chedan_click).performClick();
        idle(1000);
        StockOptionCheDanList orders = page.findViewById(R.id.chedan_stock_option_list);
        ListView list = orders.findViewById(R.id.stockcodelist);
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        idle(1000);
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("已撤单"));
        assertEquals(frozen, account.frozenCash, 0.001);
        assertTrue(query(R.id.weituo_tv).contains("已撤"));
    }

    @Test
    public void theExercisePageExercisesACall() throws Exception {
        StockOptionTransaction page = tradingPage(0);
        Market.Account account = StandInServer.market().accounts.get("10001");
        double cash = account.cash;
        Market.Holding shares = account.holdings.get("600000");
        long held = shares.amount;
        double cost = shares.cost;
        // A call held from another test turns the page to closing: the open tab opens.
        if (!"买入开仓".equals(((TextView) page.findViewById(R.id.stock_option_buy)).getText().toString())) {
            page.findViewById(R.id.kaicang_textview).performClick();
        }
        buy(page, "0.6200", "1");
        MiddlewareProxy.executorAction(new ActionRequest(1, 3601));
        idle(500);
        ((StockOptionFristPage) MiddlewareProxy.getCurrentPage()).findViewById(R.id.xq_layout).performClick();
        idle(1000);
        assertEquals(3606, MiddlewareProxy.getCurrentPageId());
        StockOptionXQ exercise = MiddlewareProxy.getCurrentPage();
        ListView rights = exercise.findViewById(R.id.stockcodelist);
        rights.performItemClick(rights.getAdapter().getView(0, null, rights), 0, 0);
        idle(1000);
        ((EditText) exercise.findViewById(R.id.wt_qq_xq_buy_stockvolume_amount)).setText("1");
        exercise.findViewById(R.id.wt_qq_xq_buy_xqbtn).performClick();
        idle(1000);
        Dialog question = ShadowDialog.getLatestDialog();
        assertTrue(texts(question.getWindow().getDecorView()).contains("行权 Pufa购12月1000 1"));
        question.findViewById(R.id.ok_btn).performClick();
        idle(1000);
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).matches("(?s).*已行权\\S+ 1张.*"));
        assertEquals(held + 1000, shares.amount);
        assertEquals(cash - 0.62 * 1000 - 10.00 * 1000, account.cash, 0.001);
        shares.amount = held;
        shares.cost = cost;
        account.cash = cash;
    }
}
