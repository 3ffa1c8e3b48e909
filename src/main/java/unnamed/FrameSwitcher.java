package unnamed;

import com.evtanix.middleware.MiddlewareProxy;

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
     * Goes to the trading tab and runs the action there; without a signed-in account it waits
     * for checkJump, and the trading first page (the tab's page) asks for the sign-in.
     */
    public void switchToTrade(ActionParam action, Object account, Map<?, ?> params, int from) {
        UiManager uiManager = MiddlewareProxy.getUiManager();
        if (uiManager != null) {
            uiManager.switchTo(TAB_TRADE);
        }
        if (isLoggedIn()) {
            MiddlewareProxy.executorAction(action);
        } else {
            JumpId jump = new JumpId(action.getFrameId(), action.getPageId());
            jump.specialFrameId = action.getFrameId();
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
