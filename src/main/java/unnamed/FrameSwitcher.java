package unnamed;

import com.evtanix.middleware.MiddlewareProxy;

import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;

import java.util.List;
import java.util.Map;

/**
 * Switches to the trading pages: an action that needs a signed-in trading account waits until the
 * trading first page is in front and an account is signed in (checkJump); the first page turns a
 * special frame into the real one (JumpIdCreator).
 */
public class FrameSwitcher {

    /** Turns a jump to a special frame into the frame that the page opens. */
    public interface JumpIdCreator {
        JumpId createJumpIdBySpecialFrameId(JumpId jumpId);
    }

    /** The trading tab of the main activity. */
    public static final int TAB_TRADE = 2;
    /** The trading frame and its buy and sell pages. */
    public static final int TRADE_FRAME_ID = 2607;
    public static final int BUY_PAGE_ID = 2682;
    public static final int SELL_PAGE_ID = 2604;
    private static final FrameSwitcher INSTANCE = new FrameSwitcher();

    private JumpId pendingJump;

    public static FrameSwitcher getInstance() {
        return INSTANCE;
    }

    /** Whether a trading account is signed in. */
    public boolean isLoggedIn() {
        return AccountFactory.hasLogin();
    }

    /**
     * Goes to the trading tab and opens the buy (action 0) or sell (1) page of the trading frame
     * 2607 with the stock; without a signed-in account the page waits for checkJump, and the
     * trading first page (the tab's page) asks for the sign-in. accounts holds the accounts that
     * the caller offers, under from; the trade page takes the current one.
     */
    public void switchToTrade(int action, RuntimeDataManager2 stock, Map<Integer, List<ActiveComponent>> accounts, int from) {
        int pageId = action == 0 ? BUY_PAGE_ID : SELL_PAGE_ID;
        UiManager uiManager = MiddlewareProxy.getUiManager();
        if (uiManager != null) {
            uiManager.switchTo(TAB_TRADE);
        }
        if (isLoggedIn()) {
            IndexedPageRequest request = new IndexedPageRequest(ActionParam.ACTION_PUSH, TRADE_FRAME_ID, pageId);
            if (stock != null) {
                request.setParam(new EQGotoParam(21, new EQBasicStockInfo(stock.stockName, stock.stockCode, stock.marketId)));
            }
            MiddlewareProxy.executorAction(request);
        } else {
            JumpId jump = new JumpId(TRADE_FRAME_ID, pageId);
            jump.specialFrameId = TRADE_FRAME_ID;
            pendingJump = jump;
        }
    }

    /**
     * Runs the jump that waited for the sign-in, as the creator turns it into a frame; true when a
     * jump ran (the caller then shows nothing of its own).
     */
    public boolean checkJump(int from, int to, JumpIdCreator creator) {
        JumpId jump = pendingJump;
        if (jump == null || !isLoggedIn()) {
            return false;
        }
        pendingJump = null;
        JumpId target = creator == null ? jump : creator.createJumpIdBySpecialFrameId(jump);
        if (target == null || target.frameId < 0) {
            return false;
        }
        MiddlewareProxy.executorAction(new ActionParam(ActionParam.ACTION_PUSH, target.frameId, target.pageId));
        return true;
    }
}
