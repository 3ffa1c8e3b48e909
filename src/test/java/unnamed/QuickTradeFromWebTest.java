/*
 * Logs account 10001 in, hands the JavaScript bridge a JSON quick-trade request as a browser page
 * would send it, and then checks that the buy page (2682) is current with the requested code and
 * amount filled in.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static unnamed.TradingPagesTest.idle;

import android.app.Activity;
import android.widget.TextView;

import com.evtanix.android.component.Browser;
import com.evtanix.android.component.hangqing.ZoomInAndOutEditText;
import com.evtanix.android.webviewjsinterface.WebviewJavaScriptBridge;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A page in the stock app's browser asks for a quick trade (HXQuickTrade): the buy page opens with the stock and amount. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HexinApplication.class)
public class QuickTradeFromWebTest {

    @Test
    public void pagesQuickBuyOpensTheBuyPageWithTheStockAndAmount() throws Exception {
        Activity hexin = TradingPagesTest.loggedIn();
        // The browser is built on the logged-in activity, and the message's code 600000 and num
        // 200 are the two values the assertions below read back from the form.
        WebviewJavaScriptBridge.getInstance().handle(new Browser(hexin), "HXQuickTrade",
                "{\"type\":1,\"stockcode\":\"600000\",\"num\":200,\"marketid\":\"17\"}");
        // The page switch is only checked after a second of 10 ms steps, each one running the main
        // looper, so work the bridge posted there has run.
        idle(1000);

        assertEquals(2682, MiddlewareProxy.getCurrentPageId());
        android.view.View buy = MiddlewareProxy.getCurrentPage();
        assertEquals("600000", ((TextView) buy.findViewById(2131296564)).getText().toString());
        assertEquals("200", ((ZoomInAndOutEditText) buy.findViewById(0x7f091979)).getText().toString());
    }
}
