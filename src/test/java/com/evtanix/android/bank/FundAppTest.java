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
import unnamed.ExpressionEvaluator;
import unnamed.GestureConfigHelper;

/** The fund app from its start: the tab screen with the stand-in's home page, its records, its rules. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BankFinancingApplication.class)
public class FundAppTest {

    @BeforeClass
    public static void startServer() {
        StandInServer.start();
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }

    private static void texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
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
        MelreTorTabActivity activity = Robolectric.buildActivity(MelreTorTabActivity.class).setup().get();
        settle();
        StringBuilder shown = new StringBuilder();
        texts(activity.getWindow().getDecorView(), shown);
        String screen = shown.toString();
        assertTrue(screen, screen.contains("My funds") && screen.contains("Trade") && screen.contains("News"));
        // The data file's best fund of the year heads the recommended funds, with its return.
        assertTrue(screen, screen.contains("Recommended funds\n+12.04%\nYear's return\nConsumer Index Fund"));
        assertTrue(screen, screen.contains("Money Market Fund 1.0000"));
    }

    private static void click(android.app.Activity activity, int id) throws InterruptedException {
        activity.findViewById(id).performClick();
        settle();
    }

    /** Fills the trade tab's login form (the check code as the page shows it) and sends it. */
    private static void logIn(MelreTorTabActivity activity, String idNumber, String password) throws InterruptedException {
        ((TextView) activity.findViewById(unnamed.ResourceIds.Id.edit_identify_card)).setText(idNumber);
        ((TextView) activity.findViewById(unnamed.ResourceIds.Id.edit_password)).setText(password);
        ((TextView) activity.findViewById(unnamed.ResourceIds.Id.edit_verification_code)).setText(
                ((TextView) activity.findViewById(unnamed.ResourceIds.Id.text_verification_code)).getText());
        click(activity, unnamed.ResourceIds.Id.login);
    }

    @Test
    public void afterALoginMyFundsHoldTheHoldersFundsFromTheCloudList() throws Exception {
        MelreTorTabActivity activity = Robolectric.buildActivity(MelreTorTabActivity.class).setup().get();
        settle();
        click(activity, unnamed.ResourceIds.Id.trade_btn);
        logIn(activity, "110101199001011237", "123456");
        // The first login asks for a gesture password: skipped, and the skip confirmed.
        click(activity, unnamed.ResourceIds.Id.ft_gesture_pwd_set_skip_text);
        ((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(unnamed.ResourceIds.Id.content)
                instanceof com.evtanix.android.fundtrade.fragment.MyAccountFragment);
        click(activity, unnamed.ResourceIds.Id.myfund_btn);
        com.evtanix.android.bank.melretor.fragment.MyFundFragment myFunds = (com.evtanix.android.bank.melretor.fragment.MyFundFragment)
                activity.getSupportFragmentManager().findFragmentById(unnamed.ResourceIds.Id.content);
        // The page of the other funds (the switch is off) lists them: the row of the first.
        android.widget.ListView list = ((com.handmark.pulltorefresh.lib2.PullToRefreshListView) myFunds.getChildFragmentManager()
                .getFragments().get(0).getView().findViewById(unnamed.ResourceIds.Id.my_fund_list_view)).getRefreshableView();
        assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        StringBuilder listed = new StringBuilder();
        texts(list.getAdapter().getView(list.getHeaderViewsCount(), null, list), listed);
        // The holder holds 110022: the cloud list starts with it.
        assertTrue(listed.toString(), listed.toString().contains("Consumer Index Fund"));
    }

    @Test
    public void theLoginRefusesAWrongIdNumberAnEmptyPasswordAndAWrongPassword() throws Exception {
        MelreTorTabActivity activity = Robolectric.buildActivity(MelreTorTabActivity.class).setup().get();
        settle();
        click(activity, unnamed.ResourceIds.Id.trade_btn);
        logIn(activity, "110101199001011234", "123456");
        assertEquals(activity.getString(unnamed.ResourceIds.string.ft_account_error), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        logIn(activity, "110101199001011237", "");
        assertEquals(activity.getString(unnamed.ResourceIds.string.ft_passward_error), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        logIn(activity, "110101199001011237", "654321");
        assertEquals("Wrong password", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(unnamed.ResourceIds.Id.content)
                instanceof com.evtanix.android.fundtrade.fragment.LoginFragment);
    }

    @Test
    public void theNewsTabListsTheServersNewsOfTheFundsMoves() throws Exception {
        MelreTorTabActivity activity = Robolectric.buildActivity(MelreTorTabActivity.class).setup().get();
        settle();
        click(activity, unnamed.ResourceIds.Id.news_btn);
        StringBuilder shown = new StringBuilder();
        texts(activity.getWindow().getDecorView(), shown);
        String screen = shown.toString();
        // The headline is the largest day's move; the list starts with it, told in full.
        assertTrue(screen, screen.startsWith("Net value\nConsumer Index Fund down 0.87% to 2.8760\nConsumer Index Fund\n"));
        assertTrue(screen, screen.contains("Consumer Index Fund (110022) closed on 2026-12-14 at 2.8760, -0.87% on the day"
                + " and +12.04% on the year."));
    }

    @Test
    public void theTradeScreensBuyProcessOpensTheFundsBuyPage() throws Exception {
        android.content.Intent intent = new android.content.Intent(RuntimeEnvironment.getApplication(),
                com.evtanix.android.fundtrade.activity.FundTradeActivity.class).putExtra("process", "buy").putExtra("code", "110022");
        com.evtanix.android.fundtrade.activity.FundTradeActivity activity =
                Robolectric.buildActivity(com.evtanix.android.fundtrade.activity.FundTradeActivity.class, intent).setup().get();
        settle();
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
        db.saveObject(RuntimeEnvironment.getApplication(), "financing", fund, "110022");
        FundInfo again = new FundInfo();
        again.setId("110022");
        again.setFundName("Renamed");
        db.saveObject(RuntimeEnvironment.getApplication(), "financing", again, "110022");

        List<FundInfo> kept = db.getFundInfos(RuntimeEnvironment.getApplication(), "financing");
        assertEquals(1, kept.size());
        assertEquals("Consumer Index Fund", kept.get(0).getFundName());
        assertTrue(db.checFundInfokExistDB(RuntimeEnvironment.getApplication(), "financing", "id='110022'"));
        assertFalse(db.checFundInfokExistDB(RuntimeEnvironment.getApplication(), "financing", "id='000001'"));
    }

    @Test
    public void bonusFormulasAreWorkedOutAndANonFormulaIsRefused() {
        assertEquals("5", ExpressionEvaluator.evaluate("100*0.5/10"));
        assertEquals("-14", ExpressionEvaluator.evaluate("(1+2)*-4-2"));
        try {
            ExpressionEvaluator.evaluate("12*(3");
            throw new AssertionError("an unclosed bracket passed");
        } catch (IllegalArgumentException expected) {
            // refused
        }
    }

    @Test
    public void aNewHolderDoesNotInheritTheGesturePasswordOfTheOneBefore() {
        android.content.Context context = RuntimeEnvironment.getApplication();
        GestureConfigHelper.init(context, "10001");
        MelretorSPConfig.saveValue(context, "use_gesture_pwd", 1, "sp_hexin_new");
        GestureConfigHelper.init(context, "10001");
        assertEquals(1, MelretorSPConfig.getIntValue("sp_hexin_new", "use_gesture_pwd"));
        GestureConfigHelper.init(context, "10002");
        assertEquals(-1, MelretorSPConfig.getIntValue("sp_hexin_new", "use_gesture_pwd"));
    }
}
