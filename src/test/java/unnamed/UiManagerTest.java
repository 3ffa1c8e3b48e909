/*
 * Each test starts a Hexin activity through Robolectric, sends frame actions through
 * MiddlewareProxy.executorAction, and then checks what the frame manager put in front: the current
 * page id, the page object with its browser url and title, and the size of Hexin's page stack.
 * Stack sizes are compared with the count taken just after start. The tests therefore hold whether
 * or not the start left a home page on the stack.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.evtanix.android.component.CommonBrowserLayout;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.Hexin;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A goto action's frame id opens the page that the code means, in Hexin's frame manager. */
@RunWith(RobolectricTestRunner.class)
public class UiManagerTest {

    /**
     * The activity that owns the page stack and the UI manager; it is built fresh before each
     * test.
     */
    private Hexin hexin;
    /** The pages that Hexin's start opened (its home). */
    private int home;

    @Before
    public void startHexin() {
        // setup() takes the activity through create, start and resume, so its first pages are in
        // place before they are counted on the next line.
        hexin = Robolectric.buildActivity(Hexin.class).setup().get();
        home = hexin.getPageStack().size();
    }

    /**
     * Builds a request for frame 2804 whose parameter, of type 19, is a browser entity with title
     * "Help", the given url and "no". The first test shows that this frame opens a
     * CommonBrowserLayout that carries that title and url.
     */
    private static ActionParam browserAction(int actionType, String url) {
        FrameActionRequest action = new FrameActionRequest(actionType, 2804);
        action.setParam(new ActionParam(19, CommonBrowserLayout.createCommonBrowserEnity("Help", url, "no")));
        return action;
    }

    @Test
    public void frameIdOpensItsPageWithTheParameter() {
        MiddlewareProxy.executorAction(browserAction(ActionParam.ACTION_PUSH, "http://127.0.0.1/help"));

        assertEquals(2804, MiddlewareProxy.getCurrentPageId());
        CommonBrowserLayout page = MiddlewareProxy.getCurrentPage();
        assertEquals("http://127.0.0.1/help", page.getUrl());
        assertEquals("Help", page.getTitle());
    }

    @Test
    public void pushKeepsThePageUnderneathAndBackReturnsToIt() {
        // The stack may hold the home (Hexin.HOME_FRAME_ID) from the start.
        int home = hexin.getPageStack().size();
        MiddlewareProxy.executorAction(browserAction(ActionParam.ACTION_PUSH, "http://127.0.0.1/a"));
        Object first = MiddlewareProxy.getCurrentPage();
        // Here the url travels in an EQGotoParam set through setGotoParam, not through setParam.
        // setForceGoto(true) is set on each request here that goes to the frame already in front,
        // as in the replace test too.
        EQGotoParam param = new EQGotoParam(19, "http://127.0.0.1/b");
        ActionParam second = new FrameActionRequest(ActionParam.ACTION_PUSH, 2804);
        second.setForceGoto(true);
        second.setGotoParam(param);
        MiddlewareProxy.executorAction(second);
        // Two pushes on top of the start count give home + 2; with one home page, for example, the
        // stack holds 3.
        assertEquals(home + 2, hexin.getPageStack().size());
        assertEquals("http://127.0.0.1/b", ((CommonBrowserLayout) MiddlewareProxy.getCurrentPage()).getUrl());

        // PageSwitchAction(1) steps back one page, so the stack drops to home + 1. assertSame
        // checks that the very object of the first push is in front again, not a new copy of it.
        MiddlewareProxy.executorAction(new PageSwitchAction(1));
        assertEquals(home + 1, hexin.getPageStack().size());
        assertSame(first, MiddlewareProxy.getCurrentPage());
    }

    @Test
    public void replaceTakesTheCurrentPagesPlace() {
        int home = hexin.getPageStack().size();
        MiddlewareProxy.executorAction(browserAction(ActionParam.ACTION_PUSH, "http://127.0.0.1/a"));
        ActionParam replace = browserAction(ActionParam.ACTION_REPLACE, "http://127.0.0.1/c");
        replace.setForceGoto(true);
        MiddlewareProxy.executorAction(replace);

        // A replace takes the top page's place, so one push and one replace still leave home + 1.
        assertEquals(home + 1, hexin.getPageStack().size());
        assertEquals("http://127.0.0.1/c", ((CommonBrowserLayout) MiddlewareProxy.getCurrentPage()).getUrl());
    }

    @Test
    public void aFrameWithoutAPageOpensThePageOfItsPageId() {
        // Frame 9607 is given together with page id 2804. The test expects the frame's own id to
        // be reported as current, while the page that opens is 2804's browser layout.
        ActionParam action = new ActionParam(ActionParam.ACTION_PUSH, 9607, 2804);
        // The type-19 value is a plain url string here, not a browser entity as in browserAction.
        action.setParam(new ActionParam(19, "http://127.0.0.1/p"));
        MiddlewareProxy.executorAction(action);

        assertEquals(9607, MiddlewareProxy.getCurrentPageId());
        assertEquals("http://127.0.0.1/p", ((CommonBrowserLayout) MiddlewareProxy.getCurrentPage()).getUrl());
    }

    @Test
    public void unknownFrameIdLeavesThePageInFront() {
        MiddlewareProxy.executorAction(browserAction(ActionParam.ACTION_PUSH, "http://127.0.0.1/a"));
        // Frame id 1 is expected to be unknown: the push must leave frame 2804 in front.
        MiddlewareProxy.executorAction(new FrameActionRequest(ActionParam.ACTION_PUSH, 1));

        assertEquals(2804, MiddlewareProxy.getCurrentPageId());
        // After the unknown id, the UI manager's class lookup still answers for a known id, 2621.
        assertTrue(hexin.getUiManager().getPageClassName(2621).endsWith(".WeiTuoBankToStockLayout"));
    }
}
