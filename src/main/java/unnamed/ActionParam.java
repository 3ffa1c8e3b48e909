package unnamed;

import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.param.EQParam;

/**
 * The code uses this name two ways. As a page parameter, (type, value) like EQParam. As the root
 * of the goto actions that MiddlewareProxy.executorAction runs (ActionRequest, FrameActionRequest,
 * PageAction ... are its subclasses): (action type, frame id), the parameter handed to the page
 * that opens, and how the page stack takes it. The frame manager (UiManager) reads these.
 */
public class ActionParam extends EQParam {

    /** Action type: the page takes the place of the current one, which leaves the page stack. */
    public static final int ACTION_REPLACE = 0;
    /** Action type: the page opens on top of the current one, which stays on the page stack. */
    public static final int ACTION_PUSH = 1;
    /** The frame id of the action that goes back one page. */
    public static final int BACK = -1;

    private int frameId;
    private int pageId = -1;
    /** Handed to the page as its runtime parameter. */
    private EQParam param;
    private boolean addToHistory = true;
    private boolean needLogin = false;
    private boolean clearHistory = false;
    private boolean forceGoto = false;
    private boolean animated = true;
    private boolean usedForAll = false;
    private int controlId = -1;
    /** Flags that callers set and that the page may read back; they do not change how it opens. */
    private boolean flag;
    private boolean jumpFlag;
    private boolean canCancel;
    private boolean async;
    private boolean needCheck;
    private boolean needRefresh;
    private ZcfxState zcfxState;
    /** The parameter that this one stands for, when it was made from another name's one. */
    private EQParam source;

    /** A page parameter: what it is (EQParam.PARAM_TYPE_...) and its value. */
    public ActionParam(int type, Object value) {
        super(type, value);
    }

    /** A goto action: ACTION_PUSH or ACTION_REPLACE, and the frame (page) id to open. */
    public ActionParam(int actionType, int frameId) {
        super(actionType, frameId);
        this.frameId = frameId;
    }

    /** A goto action whose page is not added to the page stack when addToHistory is false. */
    public ActionParam(int actionType, int frameId, boolean addToHistory) {
        this(actionType, frameId);
        this.addToHistory = addToHistory;
    }

    /** A goto action that also names the page id that its requests are sent under. */
    public ActionParam(int actionType, int frameId, int pageId) {
        this(actionType, frameId);
        this.pageId = pageId;
    }

    /** The parameter as an ActionParam: itself when it is one, else one that reads through to it. */
    public static ActionParam from(EQParam param) {
        if (param == null || param instanceof ActionParam) {
            return (ActionParam) param;
        }
        ActionParam actionParam = new ActionParam(param.getValueType(), param.getValue());
        actionParam.source = param;
        return actionParam;
    }

    @Override
    public Object getExtraValue(String key) {
        Object value = super.getExtraValue(key);
        return value == null && source != null ? source.getExtraValue(key) : value;
    }

    public int getActionType() {
        return getValueType();
    }

    public int getFrameId() {
        return frameId;
    }

    /** The frame that the action opens. */
    public int targetFrameId() {
        return frameId;
    }

    public void setFrameId(int frameId) {
        this.frameId = frameId;
    }

    public int getPageId() {
        return pageId;
    }

    public EQParam getParam() {
        return param;
    }

    public int getParamType() {
        return param == null ? -1 : param.getValueType();
    }

    public void setParam(EQParam param) {
        this.param = param;
    }

    public void setGotoParam(EQParam param) {
        this.param = param;
    }

    public void setRuntimeParam(EQParam param) {
        this.param = param;
    }

    public void setActionParam(EQParam param) {
        this.param = param;
    }

    public void addParam(EQParam param) {
        this.param = param;
    }

    /** The parameter goes to every component of the page, not only to its root view. */
    public void prepare() {
        usedForAll = true;
    }

    /** Whether the page's components all take this parameter (prepare, EQGotoParam.setUsedForAll). */
    public static boolean isUsedForAll(EQParam param) {
        return (param instanceof ActionParam && ((ActionParam) param).usedForAll)
                || (param instanceof RuntimeParam && ((RuntimeParam) param).isUsedForAll())
                || (param instanceof EQGotoParam && ((EQGotoParam) param).isUsedForAll());
    }

    public void putExtra(String key, String value) {
        putExtraKeyValue(key, value);
    }

    public boolean isAddToHistory() {
        return addToHistory;
    }

    public void setAddToHistory(boolean addToHistory) {
        this.addToHistory = addToHistory;
    }

    /**
     * Whether the current page stays on the back stack under the new one: true opens the page on
     * top (the trading first page's login), false lets it take the current page's place.
     */
    public void setAddToStack(boolean addToStack) {
        this.addToHistory = addToStack;
        setValueType(addToStack ? ACTION_PUSH : ACTION_REPLACE);
    }

    public void setSaveHistory(boolean saveHistory) {
        this.addToHistory = saveHistory;
    }

    public void setKeepHistory(boolean keepHistory) {
        this.addToHistory = keepHistory;
    }

    public void setRecordHistory(boolean recordHistory) {
        this.addToHistory = recordHistory;
    }

    /** The page takes the current page's place instead of opening above it. */
    public void setReplaceCurrent(boolean replaceCurrent) {
        setValueType(replaceCurrent ? ACTION_REPLACE : ACTION_PUSH);
    }

    public boolean isClearHistory() {
        return clearHistory;
    }

    /** Every page under the new one leaves the page stack. */
    public void setClearHistory(boolean clearHistory) {
        this.clearHistory = clearHistory;
    }

    public boolean isNeedLogin() {
        return needLogin;
    }

    /** The page opens only for a logged-in user; anyone else gets the login page first. */
    public void setNeedLogin(boolean needLogin) {
        this.needLogin = needLogin;
    }

    public void setRequireLogin(boolean requireLogin) {
        this.needLogin = requireLogin;
    }

    public boolean isForceGoto() {
        return forceGoto;
    }

    /** A new page opens even when the same page is in front. */
    public void setForceGoto(boolean forceGoto) {
        this.forceGoto = forceGoto;
    }

    public void setNewPage(boolean newPage) {
        this.forceGoto = newPage;
    }

    public void setOpenInNewPage(boolean openInNewPage) {
        this.forceGoto = openInNewPage;
    }

    public boolean isAnimated() {
        return animated;
    }

    public void setAnimated(boolean animated) {
        this.animated = animated;
    }

    public void setUseAnimation(boolean useAnimation) {
        this.animated = useAnimation;
    }

    public int getControlId() {
        return controlId;
    }

    public void setControlId(int controlId) {
        this.controlId = controlId;
    }

    public boolean getFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public void setFlags(boolean flag, boolean jumpFlag) {
        this.flag = flag;
        this.jumpFlag = jumpFlag;
    }

    public void setJumpFlags(boolean flag, boolean jumpFlag) {
        setFlags(flag, jumpFlag);
    }

    public boolean getJumpFlag() {
        return jumpFlag;
    }

    public void setCanCancel(boolean canCancel) {
        this.canCancel = canCancel;
    }

    public boolean isCanCancel() {
        return canCancel;
    }

    public void setAsync(boolean async) {
        this.async = async;
    }

    public void setNeedCheck(boolean needCheck) {
        this.needCheck = needCheck;
    }

    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }

    public boolean isNeedRefresh() {
        return needRefresh;
    }

    /** The page that opens refreshes its data (needRefresh). */
    public void setRefreshPage(boolean refreshPage) {
        this.needRefresh = refreshPage;
    }

    public ZcfxState getZcfxState() {
        return zcfxState;
    }

    public void setZcfxState(ZcfxState zcfxState) {
        this.zcfxState = zcfxState;
    }
}
