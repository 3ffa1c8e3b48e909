package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.evtanix.android.weituo.ykfx.YKDeclare;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import stubs.server.StandInServer;

/**
 * The profit and loss agreement (frame 2931, YKDeclare): its button opens the analysis for the
 * logged-in account, the agreement is kept for the account, and the account's data is brought up
 * to date before the asset analysis page (2932) opens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HexinApplication.class)
public class ProfitAgreementTest {

    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    private static void idle(int ms) throws Exception {
        for (int i = 0; i < ms / 10; i++) {
            Thread.sleep(10);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void theAgreementOpensTheAssetAnalysis() throws Exception {
        SpHelper.putBoolean("_trade_setting_guide", "_trade_setting_guide", true);
        Robolectric.buildActivity(Hexin.class).setup();
        final int[] code = { -1 };
        new LoginRequester().sendLogin("10001", "123456", (c, m) -> code[0] = c);
        idle(1000);
        assertEquals(0, code[0]);
        AccountManager.getInstance().loggedIn(AccountFactory.createAccount("10001", 1, 0));

        MiddlewareProxy.executorAction(new ActionRequest(1, 2931));
        idle(500);
        YKDeclare page = MiddlewareProxy.getCurrentPage();
        page.findViewById(R.id.declare_btn).performClick();
        idle(2000);

        // Agreed on 2931: both the risk notice and the agreement, kept for the account.
        PositionInfo position = PositionManager.getInstance().getCurrentPosition();
        assertEquals("1", position.riskFlag);
        assertEquals("1", position.signFlag);
        assertEquals("1", SpHelper.getString("ykfx_position", "10001.sign"));
        assertEquals(2932, MiddlewareProxy.getCurrentPageId());
        assertTrue(MiddlewareProxy.getCurrentPage() instanceof com.evtanix.android.component.CommonBrowserLayout);
    }
}
