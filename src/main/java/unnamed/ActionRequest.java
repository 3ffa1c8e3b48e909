package unnamed;

/**
 * Opens a frame (type 1) or a page (type 0) through MiddlewareProxy.executorAction. The setters of
 * each flag stand under every name that the code gives them.
 */
public class ActionRequest extends ExecutorRequest {

    public ActionRequest(int actionType) {
        this.actionType = actionType;
    }

    public ActionRequest(int actionType, int frameId) {
        this(actionType);
        this.frameId = frameId;
    }

    public ActionRequest(int actionType, int frameId, boolean addToHistory) {
        this(actionType, frameId);
        this.addToHistory = addToHistory;
    }

    public ActionRequest(int actionType, int frameId, int pageId) {
        this(actionType, frameId);
        this.pageId = pageId;
    }

    public void setAddToHistory(boolean addToHistory) {
        this.addToHistory = addToHistory;
    }

    public void setAddToStack(boolean addToHistory) {
        this.addToHistory = addToHistory;
    }

    public void setRecordHistory(boolean addToHistory) {
        this.addToHistory = addToHistory;
    }

    public void setSaveHistory(boolean addToHistory) {
        this.addToHistory = addToHistory;
    }

    public void setKeepHistory(boolean addToHistory) {
        this.addToHistory = addToHistory;
    }

    public void setFlag(boolean addToHistory) {
        this.addToHistory = addToHistory;
    }

    public void setAnimated(boolean animated) {
        this.animated = animated;
    }

    public void setUseAnimation(boolean animated) {
        this.animated = animated;
    }

    /** Sets whether the page goes on the history, and whether it opens with an animation. */
    public void setFlags(boolean addToHistory, boolean animated) {
        this.addToHistory = addToHistory;
        this.animated = animated;
    }

    public void setAsync(boolean async) {
        this.async = async;
    }

    public void setCanCancel(boolean canCancel) {
        this.canCancel = canCancel;
    }

    public void setClearHistory(boolean clearHistory) {
        this.clearHistory = clearHistory;
    }

    public void setControlId(int controlId) {
        this.controlId = controlId;
    }

    public void setForceGoto(boolean forceGoto) {
        this.forceGoto = forceGoto;
    }

    public void setNeedCheck(boolean needCheck) {
        this.needCheck = needCheck;
    }

    public void setNeedLogin(boolean needLogin) {
        this.needLogin = needLogin;
    }

    public void setRequireLogin(boolean needLogin) {
        this.needLogin = needLogin;
    }

    public void setReplaceCurrent(boolean replaceCurrent) {
        this.replaceCurrent = replaceCurrent;
    }

    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }

    public void setNewPage(boolean newPage) {
        this.newPage = newPage;
    }

    public void setOpenInNewPage(boolean newPage) {
        this.newPage = newPage;
    }
}
