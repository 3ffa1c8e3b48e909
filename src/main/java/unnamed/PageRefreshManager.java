package unnamed;

import com.evtanix.middleware.MiddlewareProxy;

/**
 * The margin pages' check when they come to the front: a jump that waited for the sign-in
 * (FrameSwitcher.checkJump) runs instead, as the page turns it into its frame; true when it ran
 * (the page then shows nothing of its own).
 */
public class PageRefreshManager {

    /** Turns a jump to a special frame into the frame that the margin page opens (null: none). */
    public interface Listener {
        JumpId createJumpIdBySpecialFrameId(JumpId target, SupportApplyInfo info);
    }

    private static final PageRefreshManager INSTANCE = new PageRefreshManager();

    public static PageRefreshManager getInstance() {
        return INSTANCE;
    }

    public boolean checkRefresh(int from, int to, Listener listener) {
        return FrameSwitcher.getInstance().checkJump(from, to, jump -> {
            RuntimeDataManager runtime = MiddlewareProxy.getmRuntimeDataManager();
            Object info = runtime == null ? null : runtime.<Object>getSupportApplyInfo();
            return listener.createJumpIdBySpecialFrameId(jump, info instanceof SupportApplyInfo ? (SupportApplyInfo) info : null);
        });
    }
}
