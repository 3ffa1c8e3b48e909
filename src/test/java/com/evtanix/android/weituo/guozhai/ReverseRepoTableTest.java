package com.evtanix.android.weituo.guozhai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static start.StartProgram.waitFor;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evtanix.android.component.ColumnDragableListView;
import com.evtanix.android.component.CommonBrowserLayout;
import com.evtanix.android.weituo.component.GuoZhaiJiaoYiPage;
import com.evtanix.android.weituo.component.WeituoFirstPage;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.R;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;

import start.StartProgram;
import stubs.server.Market;
import stubs.server.StandInServer;
import unnamed.AccountManager;
import unnamed.ActionParam;
import unnamed.ActionRequest;
import unnamed.FrameActionRequest;
import unnamed.PageSwitchAction;
import unnamed.RequestSender;

/**
 * The reverse repo tables (frames 2381 Shanghai, 2382 Shenzhen): the market's repos with a day's yield of a lot; the
 * repo first page (frame 2625) as the trading first page opens it: the account's available funds, its list and the
 * repo page that lends.
 */
@RunWith(RobolectricTestRunner.class)
public class ReverseRepoTableTest {

    private static final int REPO_ENTRY = 0x7f0e0f58;
    private static final int AVAILABLE = 0x7f0e161f;
    private static final int TOTAL_ASSETS = 0x7f0e1619;

    @Rule
    public final TestRule signedOutAfter = StartProgram.signedOutAfter();

    @BeforeClass
    public static void startServer() {
        StandInServer.start();
    }

    /** The account's cash and repo lends before the test, given back after it. */
    private final Market.Account holder = StandInServer.market().accounts.get("10001");
    private final double cash = holder.cash;
    private final double lent = holder.repoLent;

    @After
    public void closeConnection() {
        AccountManager.getInstance().logout();
        RequestSender.close();
        holder.cash = cash;
        holder.repoLent = lent;
    }

    private static GZNHGShiWanTable open(int frameId) throws InterruptedException {
        MiddlewareProxy.executorAction(new FrameActionRequest(ActionParam.ACTION_PUSH, frameId));
        GZNHGShiWanTable table = MiddlewareProxy.getCurrentPage();
        waitFor(() -> table.getModel() != null && table.getModel().getRowCount() > 0);
        return table;
    }

    @Test
    public void eachMarketsTableShowsItsReposWithTheYieldOfALot() throws Exception {
        Robolectric.buildActivity(Hexin.class).setup();
        GZNHGShiWanTable shanghai = open(2381);
        assertEquals(2, shanghai.getModel().getRowCount());
        assertEquals("GC001", shanghai.getValueById(0, 55));
        // 2.35% a year on a lot of 100,000: 6.44 a day.
        assertEquals("6.44", shanghai.getValueById(0, 36016));

        GZNHGShiWanTable shenzhen = open(2382);
        assertEquals("R-001", shenzhen.getValueById(0, 55));
        // 2.28% a year on a lot of 1,000: 0.06 a day.
        assertEquals("0.06", shenzhen.getValueById(0, 36017));
    }

    /** The repo page's back button in its title goes back to the page that opened it. */
    @Test
    public void theRepoPagesTitleBackButtonGoesBack() throws Exception {
        Robolectric.buildActivity(Hexin.class).setup();
        open(2381);
        MiddlewareProxy.executorAction(new ActionRequest(1, 2626));
        waitFor(() -> MiddlewareProxy.getCurrentPage() instanceof GuoZhaiJiaoYiPage);
        MiddlewareProxy.getHexin().getTitleBarStruct().getLeftView().performClick();
        assertEquals(2381, MiddlewareProxy.getCurrentPageId());
    }

    /**
     * As the user goes: the trade tab's login of 10001, the trading first page's 国债逆回购, whose
     * first visit shows the product intro in the browser once, under its title; back on the repo first page, its
     * funds show, 我要借出 lists the repos under the page's labels, a row opens the repo page (its name over its code), and
     * 借出 lends after the confirmation's 确定; Back to the trading first page shows the account, still signed in, with its
     * cash after the lend and its total assets as before.
     */
    @Test
    public void theFirstPageLendsThroughTheRepoListAfterItsIntro() throws Exception {
        // A new user: no trading account signed in yet (another test may have left one).
        AccountManager.getInstance().logout();
        ActivityController<Hexin> hexin = Robolectric.buildActivity(Hexin.class).setup();
        WeituoFirstPage first = StartProgram.signInToTrade(hexin, "10001", "123456");
        TextView total = first.findViewById(TOTAL_ASSETS);
        waitFor(() -> total.getText().toString().contains("."));
        String totalBefore = total.getText().toString();
        first.findViewById(REPO_ENTRY).performClick();
        waitFor(() -> MiddlewareProxy.getCurrentPage() instanceof CommonBrowserLayout);
        CommonBrowserLayout intro = MiddlewareProxy.getCurrentPage();
        assertEquals("产品介绍", intro.getTitle());
        assertTrue(intro.getUrl(), intro.getUrl().endsWith("/guozhai/nihuigou/introproduct"));
        View title = MiddlewareProxy.getUiManager().getTitleBar();
        assertTrue(StartProgram.texts(title).contains("产品介绍"));

        MiddlewareProxy.executorAction(new PageSwitchAction(1));
        GuoZhaiNiHuiGouFirstPage page = MiddlewareProxy.getCurrentPage();
        TextView funds = page.findViewById(R.id.dqkyzj);
        waitFor(() -> funds.getText().toString().contains("."));
        Market.Account account = StandInServer.market().accounts.get("10001");
        assertEquals(account.cash - account.frozenCash, Double.parseDouble(funds.getText().toString()), 0.01);

        page.findViewById(R.id.head_button).performClick();
        GZNHGShiWanTable list = MiddlewareProxy.getCurrentPage();
        ColumnDragableListView rows = list.getListView();
        waitFor(() -> rows.getChildCount() > 0);
        assertTrue(rows.getHeight() > 0);
        // The page's labels stand over the rows; the table's own header row is not shown under them.
        assertFalse(list.getHeader().isShown());
        String code = list.getValueById(0, 4);
        String name = list.getValueById(0, 55);
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        waitFor(() -> MiddlewareProxy.getCurrentPage() instanceof GuoZhaiJiaoYiPage);
        TextView codeView = title.findViewById(R.id.wt_hs_page_stockcode);
        TextView nameView = title.findViewById(R.id.wt_hs_page_stockname);
        assertEquals(code, codeView.getText().toString());
        assertEquals(name, nameView.getText().toString());
        assertTrue(nameView.getBottom() <= codeView.getTop());

        GuoZhaiJiaoYiPage repo = MiddlewareProxy.getCurrentPage();
        waitFor(() -> ((TextView) repo.findViewById(R.id.yield)).getText().toString().endsWith("%"));
        double cash = account.cash;
        ((EditText) repo.findViewById(R.id.borrow_money)).setText("1000");
        repo.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog confirmation = ShadowDialog.getLatestDialog();
        Button lend = confirmation.findViewById(R.id.dialog_middle_btn);
        assertEquals("确定", lend.getText().toString());
        lend.performClick();
        waitFor(() -> account.cash < cash);
        assertEquals(cash - 1000, account.cash, 0.001);

        // Back on the trading first page, the account is still signed in and shows its cash after the lend; the lent
        // cash still counts in its total assets.
        waitFor(() -> ShadowDialog.getLatestDialog() != confirmation);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_middle_btn).performClick();
        for (int i = 0; i < 3; i++) {
            hexin.get().onBackPressed();
        }
        assertEquals(2607, MiddlewareProxy.getCurrentPageId());
        TextView available = first.findViewById(AVAILABLE);
        String after = String.format(Locale.US, "%,.2f", account.cash - account.frozenCash);
        waitFor(() -> available.getText().toString().equals(after));
        assertEquals(after, available.getText().toString());
        assertEquals(totalBefore, total.getText().toString());
        Dialog latest = ShadowDialog.getLatestDialog();
        assertFalse(latest.isShowing() && StartProgram.texts(latest.getWindow().getDecorView()).contains("登录失败"));
    }
}
