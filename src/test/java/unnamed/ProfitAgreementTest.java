package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.evtanix.android.weituo.ykfx.YKDeclare;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;


/**
 * The profit and loss agreement (frame 2931, YKDeclare): its button opens the analysis for the
 * logged-in account, the agreement is kept for the account, and the account's data is brought up
 * to date before the asset analysis page (2932) opens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HexinApplication.class)
public class ProfitAgreementTest {

    @Test
    public void theAgreementOpensTheAssetAnalysis() throws Exception {
        SpHelper.putBoolean("_trade_setting_guide", "_trade_setting_guide", true);
        TradingPagesTest.loggedIn();

        MiddlewareProxy.executorAction(new ActionRequest(1, 2931));
        TradingPagesTest.idle(500);
        YKDeclare page = MiddlewareProxy.getCurrentPage();
        page.findViewById(R.id.declare_btn).performClick();
        TradingPagesTest.idle(2000);

        // Agreed on 2931: both the risk notice and the agreement, kept for the account.
        PositionInfo position = PositionManager.getInstance().getCurrentPosition();
        assertEquals("1", position.riskFlag);
        assertEquals("1", position.signFlag);
        assertEquals("1", SpHelper.getString("ykfx_position", "10001.sign"));
        assertEquals(2932, MiddlewareProxy.getCurrentPageId());
        assertTrue(MiddlewareProxy.getCurrentPage() instanceof com.evtanix.android.component.CommonBrowserLayout);
    }
}
