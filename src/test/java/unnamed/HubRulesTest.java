/*
 * Each test drives the stock app's hub through its static entry points and checks one rule: the
 * self-stock list and its change listeners, runtime values kept under two names, links that open
 * frames, actions that wait for sign-in or for the main activity, and events handed to page
 * components. StockListener and CountingView record what they hear as strings, so a whole sequence
 * of calls is compared as one list. Listeners are added to MiddlewareProxy and removed again at
 * the end of their test, and the signed-in user is signed out in a finally block.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;

import com.evtanix.android.component.CommonBrowserLayout;
import com.evtanix.android.component.fenshitab.TabContentView;
import com.evtanix.middleware.HxURLIntent;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.Hexin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The rules of the stock app's hub that the pages rest on. */
@RunWith(RobolectricTestRunner.class)
public class HubRulesTest {

    /** A self-stock listener as the pages write one. */
    public static class StockListener {
        /**
         * Changes in the order they arrive, "+" for an addition and "-" for a removal.
         */
        final List<String> heard = new ArrayList<>();

        /**
         * Records "+code" when added is true, else "-code".
         */
        public void selfStockChange(boolean added, String code) {
            heard.add((added ? "+" : "-") + code);
        }
    }

    @Test
    public void selfStockListKeepsEachStockOnceAndTellsTheListeners() {
        StockListener listener = new StockListener();
        MiddlewareProxy.addSelfStockChangeListener(listener);

        assertTrue(AppCore.addSelfStock(2203, 0, "600000", "PF Bank"));
        // A second add of the same code returns false, and the expected list below shows it tells
        // the listener nothing.
        assertFalse(AppCore.addSelfStock(2203, 0, "600000", "PF Bank"));
        assertTrue(MiddlewareProxy.isSelfStock("600000", "17"));
        assertArrayEquals(new String[] {"600000"}, MiddlewareProxy.getSelfCodeList());
        // The table's toasts: 313 added, 316 not removed.
        assertEquals(RuntimeEnvironment.getApplication().getString(
                com.evtanix.plat.android.R.string.appcore_selfstock_added),
                AppCore.getText("313"));
        assertTrue(AppCore.removeSelfStock(2203, 0, "600000"));
        // Action 2221 on the code just removed returns false and adds nothing to heard, which
        // still ends with one removal.
        assertFalse(AppCore.handleStockAction(2221, 0, "600000"));

        assertEquals(List.of("+600000", "-600000"), listener.heard);
        MiddlewareProxy.removeSelfStockChangeListener(listener);
    }

    @Test
    public void valuesSetUnderOneNameAreReadUnderTheOther() {
        // Each check pairs a setter with a differently named getter; assertSame shows the very
        // object comes back.
        RuntimeDataManager data = new RuntimeDataManager();
        Object area = new Object();
        data.setCountryCode(area);
        assertSame(area, data.getSelectedCountryCode());
        // Setting through the other name clears what setCountryCode stored.
        data.setSelectedCountryCode(null);
        assertNull(data.getSelectedCountryCode());

        Object stock = new Object();
        data.saveTransactionStock(stock);
        assertSame(stock, data.getLastStock());
        data.setRuntimeStock(stock);
        assertSame(stock, data.getPendingOption());
        assertSame(stock, data.getCurrentStockInfo());

        ArrayList<String> accounts = new ArrayList<>(List.of("a"));
        data.setMoniAccounts(accounts);
        assertSame(accounts, data.getMoniAccounts());
        // A new manager reports true here with nothing set.
        assertTrue(data.isGgAdShow());
    }

    @Test
    public void appLinksOpenTheirFrames() {
        // home is the page stack's size after setup, so the checks below count only the frames the
        // links push.
        Hexin hexin = Robolectric.buildActivity(Hexin.class).setup().get();
        int home = hexin.getPageStack().size();
        HxURLIntent links = new HxURLIntent();

        // Parameters after the action are separated by "^"; the page opened takes its URL from url
        // and its title from the last argument.
        assertTrue(links.urlLoading(null, "client.html?action=ymtz^url=http://127.0.0.1/n^webid=2804",
                null, null, hexin, null, true, "News"));
        CommonBrowserLayout page = MiddlewareProxy.getCurrentPage();
        assertEquals("http://127.0.0.1/n", page.getUrl());
        assertEquals("News", page.getTitle());

        // A web address in a web view loads there; without one it opens the common browser.
        assertFalse(links.urlLoading(new android.webkit.WebView(hexin), "http://127.0.0.1/x", null, null,
                hexin, null, true));
        // With no web view given, the address opens the common browser and the call returns true.
        assertTrue(links.urlLoading(null, "https://127.0.0.1/y", null, null, hexin, null, true, "Y"));
        // The common browser in front takes the new address.
        assertEquals("https://127.0.0.1/y", ((CommonBrowserLayout) MiddlewareProxy.getCurrentPage()).getUrl());
        // Only one frame above home after both links: the second address went to the browser
        // already in front instead of pushing another.
        assertEquals(home + 1, hexin.getPageStack().size());

        // An action the hub does not know returns false.
        assertFalse(links.urlLoading(null, "client.html?action=unknown", null, null, hexin, null, true, null));
        assertTrue(HxURLIntent.isJumpAppAction("client.html?action=JumpApplication^packageName=x"));
        // The platform parameter is joined to the existing query with "&".
        assertEquals("http://127.0.0.1/p?a=1&platform=gphone", links.generateGphoneUrl("http://127.0.0.1/p?a=1"));
    }

    @Test
    public void aPageThatNeedsLoginWaitsForTheSignIn() {
        org.robolectric.android.controller.ActivityController<Hexin> controller =
                Robolectric.buildActivity(Hexin.class).setup();
        Hexin hexin = controller.get();
        int home = hexin.getPageStack().size();
        ActionParam action = new ActionParam(ActionParam.ACTION_PUSH, 2804);
        action.setNeedLogin(true);

        // While nobody is signed in, the action pushes nothing and the login activity is started
        // instead.
        MiddlewareProxy.executorAction(action);
        assertEquals(home, hexin.getPageStack().size());
        assertEquals("com.evtanix.plat.android.LoginAndRegisterActivity", org.robolectric.Shadows.shadowOf(hexin)
                .getNextStartedActivity().getComponent().getClassName());

        UserInfo.getInstance().signIn("1001", "trader", "sid", "pw");
        try {
            // Pausing and resuming after the sign-in lets the held action open frame 2804.
            controller.pause().resume();
            assertEquals(2804, MiddlewareProxy.getCurrentPageId());
        } finally {
            // UserInfo is a single shared instance, so the sign-out keeps later tests from
            // starting signed in.
            UserInfo.getInstance().signOut();
        }
    }

    @Test
    public void anActionBeforeTheMainActivityOpensOnceItStarts() {
        Hexin first = Robolectric.buildActivity(Hexin.class).setup().get();
        // With the activity detached from the hub, the action below cannot open a frame right
        // away.
        MiddlewareProxy.removeHexin(first);
        ActionParam action = new ActionParam(ActionParam.ACTION_PUSH, 2804);
        action.setParam(new ActionParam(19, "http://127.0.0.1/later"));

        // The detached activity starts a new Hexin; the action is kept until that activity is set
        // up, and the URL of its nested param is what the browser then loads.
        MiddlewareProxy.executorAction(action);
        assertEquals(Hexin.class.getName(), org.robolectric.Shadows.shadowOf(first)
                .getNextStartedActivity().getComponent().getClassName());
        Robolectric.buildActivity(Hexin.class).setup();

        assertEquals("http://127.0.0.1/later", ((CommonBrowserLayout) MiddlewareProxy.getCurrentPage()).getUrl());
    }

    /** A component that counts its lifecycle calls. */
    static class CountingView extends FrameLayout implements Component, EventReceiver {
        final List<String> calls = new ArrayList<>();

        CountingView() {
            super(RuntimeEnvironment.getApplication());
        }

        @Override
        public void onForeground() {
            // Every lifecycle method appends its own name, so the list shows both which calls came
            // and their order.
            calls.add("foreground");
        }

        @Override
        public void onBackground() {
            calls.add("background");
        }

        @Override
        public void onRemove() {
            calls.add("remove");
        }

        @Override
        public void onActivity() {
            calls.add("activity");
        }

        @Override
        public void receive(BaseMessage message) {
        }

        @Override
        public void request() {
            calls.add("request");
        }
    }

    @Test
    public void thePageInFrontSendsItsRequestsOnceItIsForward() {
        Hexin hexin = Robolectric.buildActivity(Hexin.class).setup().get();
        MiddlewareProxy.executorAction(new FrameActionRequest(ActionParam.ACTION_PUSH, 2804));
        // The view added to the pushed frame is a RequestingView, the DataReceiver kind.
        CountingView table = new RequestingView();
        ((android.view.ViewGroup) MiddlewareProxy.getCurrentPage()).addView(table);

        hexin.getUiManager().onActivityResume();

        // On resume, the component hears foreground first and request after it.
        assertEquals(List.of("foreground", "request"), table.calls);
    }

    @Test
    public void watchListSettingsKeepTheirOrderAndDropTheLeftOut() {
        StockListener listener = new StockListener();
        // The codes are added before the listener is registered, so these additions are not heard.
        for (String code : new String[] {"600000", "000001", "600036"}) {
            MiddlewareProxy.addSelfStock(code, "17", code);
        }
        MiddlewareProxy.addSelfStockChangeListener(listener);

        // Saving a shorter list keeps its order and drops the code left out; the kept codes give
        // no notices.
        MiddlewareProxy.saveSelfCodeList(new String[] {"600036", "600000"});

        assertArrayEquals(new String[] {"600036", "600000"}, MiddlewareProxy.getSelfCodeList());
        // The only change heard is the removal of 000001.
        assertEquals(List.of("-000001"), listener.heard);
        MiddlewareProxy.removeSelfStockChangeListener(listener);
    }

    /** A page's component that asks the server from request() (TodayDeal's kind). */
    static class RequestingView extends CountingView implements DataReceiver {
    }

    @Test
    public void tabContentHandsTheTabBarsEventsToItsPages() {
        TabContentView content = new TabContentView(RuntimeEnvironment.getApplication());
        CountingView page = new CountingView();
        content.addView(page);

        // Five event codes give four recorded calls, so one of them leaves no entry in calls.
        for (int event : new int[] {2, 1, 9, 6, 3}) {
            content.dispatchEvent(event);
        }
        // clearAll calls onRemove on the page and empties the container.
        content.clearAll();

        assertEquals(List.of("foreground", "background", "activity", "request", "remove"), page.calls);
        assertEquals(0, content.getChildCount());
    }
}
