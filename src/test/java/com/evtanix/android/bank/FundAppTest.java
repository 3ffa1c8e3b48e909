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
