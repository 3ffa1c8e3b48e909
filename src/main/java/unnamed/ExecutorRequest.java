package unnamed;

/**
 * An action that MiddlewareProxy.executorAction carries out: its type (0 a page in the current
 * frame, 1 a frame), the frame id and page id that it opens, and how it opens them.
 */
public class ExecutorRequest {

    protected int actionType;
    protected int frameId;
    protected int pageId;
    protected boolean addToHistory = true;
    protected boolean animated = true;
    protected boolean async;
    protected boolean needLogin;
    protected boolean clearHistory;
    protected boolean replaceCurrent;
    protected boolean forceGoto;
    protected boolean canCancel = true;
    protected boolean needCheck;
    protected boolean needRefresh;
    protected boolean newPage;
    protected int controlId = -1;

    public int getActionType() {
        return actionType;
    }

    public int getFrameId() {
        return frameId;
    }

    public int getPageId() {
        return pageId;
    }

    public boolean isAddToHistory() {
        return addToHistory;
    }

    public boolean isAnimated() {
        return animated;
    }

    public boolean isAsync() {
        return async;
    }

    public boolean isNeedLogin() {
        return needLogin;
    }

    public boolean isClearHistory() {
        return clearHistory;
    }

    public boolean isReplaceCurrent() {
        return replaceCurrent;
    }

    public boolean isForceGoto() {
        return forceGoto;
    }

    public boolean isCanCancel() {
        return canCancel;
    }

    public boolean isNeedCheck() {
        return needCheck;
    }

    public boolean isNeedRefresh() {
        return needRefresh;
    }

    public boolean isNewPage() {
        return newPage;
    }

    public int getControlId() {
        return controlId;
    }
}
