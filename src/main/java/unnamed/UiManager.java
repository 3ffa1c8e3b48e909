package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evtanix.android.view.TitleBar;
import com.evtanix.app.event.param.EQParam;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * The frame manager of the stock app: it opens the page that a frame (page) id names in Hexin's
 * page area, keeps the page stack, and drives the pages' lifecycle (Component,
 * ComponentContainer). Which class shows which id is read from res/raw/frame_pages.txt; the
 * class is resolved only when its page opens, so the pages need not be built with it.
 */
public class UiManager {

    /** A frame id that no page shows. */
    public static final int NO_FRAME = -1;
    /**
     * The sign-in: a guest's way to log in (ActionRequest(1, 0, false): SystemConfig's 切换帐号, the
     * personal area's login row, the trading login's guest check) opens LoginAndRegisterActivity.
     */
    public static final int LOGIN_FRAME = 0;

    private final Hexin activity;
    private final ViewGroup pageArea;
    private final List<Page> pageStack = new ArrayList<>();
    private SparseArray<String> framePages;
    private UiListener uiListener;
    private final List<Object> userInfoListeners = new ArrayList<>();
    /** A goto action that needs a signed-in user, waiting while the login screen shows. */
    private ActionParam waitingForLogin;
    /** The model that the last page made by createPage took from its frame's description. */
    private EqModel pageModel;

    /** A page on the stack: the frame id it was opened by, and its root view. */
    public static class Page {
        private final int frameId;
        private final int pageId;
        private final View view;
        /** False for a page opened with addToHistory false: it leaves when another opens on it. */
        private final boolean keep;
        /** The parameter that the page was opened with (null: none). */
        private EQParam param;
        /** Whether the bottom bar showed when the page first opened (null: not yet shown). */
        private Boolean bottomVisible;

        Page(int frameId, int pageId, View view, boolean keep) {
            this.frameId = frameId;
            this.pageId = pageId;
            this.view = view;
            this.keep = keep;
        }

        public int getFrameId() {
            return frameId;
        }

        /** The page id that the page's requests go under: the action's, else the frame id. */
        public int getPageId() {
            return pageId;
        }

        public View getView() {
            return view;
        }
    }

    /** The stock search's page (AndroidStockSearch), whose model's page id its requests carry. */
    public static final int STOCK_SEARCH_FRAME = 2299;

    /**
     * The stock search's request for the stock that the user picked (RequestMessage of type 1 under
     * its page id, with the stock's code and name: CellClickInfo(code, name)): the stock's page
     * (2205) opens with it. A search that a condition order opened (EQParam.PARAM_TYPE_CONDITION,
     * NewOrderSettingPage) goes back to the order's page with the stock instead.
     */
    private static final EqRequestDispatcher.RequestHandler STOCK_PICKED = message -> {
        if (message.getId() != STOCK_SEARCH_FRAME || message.getType() != 1
                || !(message.getData() instanceof CellClickInfo)) {
            return false;
        }
        CellClickInfo stock = (CellClickInfo) message.getData();
        UiManager ui = com.evtanix.middleware.MiddlewareProxy.getUiManager();
        Page search = ui == null ? null : ui.getCurrentPage();
        if (search != null && search.param != null && search.param.getValueType() == EQParam.PARAM_TYPE_CONDITION
                && ui.back()) {
            ui.deliverParam(ui.getCurrentPage().getView(), new EQParam(EQParam.PARAM_TYPE_STOCKINFO,
                    new com.evtanix.app.event.struct.EQBasicStockInfo(stock.second, stock.first)));
            return true;
        }
        FrameRequest open = new FrameRequest(1, 2205, (byte) 1);
        ParamPair param = new ParamPair(1, new StockInfo(stock.second, stock.first));
        param.markDefault();
        open.setParam(param);
        com.evtanix.middleware.MiddlewareProxy.executorAction(open);
        return true;
    };

    public UiManager(Hexin activity, ViewGroup pageArea) {
        this.activity = activity;
        this.pageArea = pageArea;
        EqRequestDispatcher dispatcher = AppContext.getInstance().getDispatcher();
        dispatcher.removeHandler(STOCK_PICKED);
        dispatcher.addHandler(STOCK_PICKED);
    }

    public Hexin getActivity() {
        return activity;
    }

    public Activity getCurrentActivity() {
        return activity;
    }

    public TitleBar getTitleBar() {
        return activity.getTitleBar();
    }

    public Hexin getTitleBarHost() {
        return activity;
    }

    public Hexin getTitleBarContainer() {
        return activity;
    }

    public View getRootContentView() {
        return pageArea;
    }

    public Page getCurrentPage() {
        return pageStack.isEmpty() ? null : pageStack.get(pageStack.size() - 1);
    }

    public Page getCurPage() {
        return getCurrentPage();
    }

    /** The page in front (the landscape list asks under its frame). */
    public Page getCurFocusPage() {
        return getCurrentPage();
    }

    public int getCurrentFrameId() {
        Page page = getCurrentPage();
        return page == null ? NO_FRAME : page.getFrameId();
    }

    public List<Page> getPageStack() {
        return pageStack;
    }

    /** Hears the answers of the UI's requests (collect, uncollect: UiListener.response). */
    public void setUiListener(UiListener listener) {
        uiListener = listener;
    }

    public UiListener getUiListener() {
        return uiListener;
    }

    /** The activity in front: the one that said so last (a login or web activity), else Hexin. */
    public Activity getTopActivity() {
        Activity top = com.evtanix.middleware.MiddlewareProxy.getCurrentActivity();
        return top != null ? top : activity;
    }

    /**
     * The page id of the page on the main activity's stack that holds view (its root or one of its
     * components); -1 when no page holds it.
     */
    public static int pageIdOf(Object view) {
        UiManager uiManager = com.evtanix.middleware.MiddlewareProxy.getUiManager();
        if (uiManager != null) {
            for (Page page : uiManager.pageStack) {
                if (components(page.getView()).contains(view)) {
                    return page.getPageId();
                }
            }
        }
        return NO_FRAME;
    }

    public void addUserInfoListener(Object listener) {
        if (!userInfoListeners.contains(listener)) {
            userInfoListeners.add(listener);
        }
    }

    public void removeUserInfoListener(Object listener) {
        userInfoListeners.remove(listener);
    }

    /** Goes to a bottom tab's page: tab 2 is the trading home (the tab the code switches to). */
    public void switchTo(int tab) {
        activity.selectTab(tab);
    }

    public void dispatch(ActionParam action) {
        gotoFrame(action);
    }

    /** The class name of the page that shows a frame id, or null when none is known. */
    public String getPageClassName(int frameId) {
        String entry = loadFramePages(activity).get(frameId);
        return entry == null ? null : entry.split(" ")[0];
    }

    static SparseArray<String> readFramePages(Resources resources) {
        SparseArray<String> pages = new SparseArray<>();
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(resources.openRawResource(R.raw.frame_pages), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                String[] parts = line.split("\\s+");
                pages.put(Integer.parseInt(parts[0]), String.join(" ", java.util.Arrays.copyOfRange(parts, 1, parts.length)));
            }
        } catch (IOException e) {
            Log.e("UiManager", "frame_pages unreadable", e);
        }
        return pages;
    }

    private SparseArray<String> loadFramePages(Context context) {
        if (framePages == null) {
            framePages = readFramePages(context.getResources());
        }
        return framePages;
    }

    /**
     * Runs a goto action: a frame id below 0 goes back one page, 0 opens the user's login; any
     * other opens the frame's page
     * with the action's parameter, on top of the current page (ACTION_PUSH) or in its place
     * (ACTION_REPLACE). Returns false when no page shows the frame id, or when the page waits for
     * the user to sign in (an action that needs login, while the user is the temporary one).
     */
    public boolean gotoFrame(ActionParam action) {
        if (action instanceof ExitRequest) {
            AppManager.getInstance().exitApp();
            return true;
        }
        if (action.getFrameId() < 0) {
            return back();
        }
        if (action.getFrameId() == LOGIN_FRAME) {
            // Frame 0: the user's login, which the pages open while no user is signed in
            // (ActionRequest(1, 0, false) in WeituoLogin, FirstPage, SelfcodeNaviBar, CurveCtrl).
            com.evtanix.middleware.MiddlewareProxy.gotoLoginActivity();
            return false;
        }
        // The stock page of an index is the index page (a sector opens the index page itself).
        Object stock = action.getParam() == null ? null : action.getParam().getValue();
        if (action.getFrameId() == QuoteProvider.STOCK_PAGE && stock instanceof RuntimeDataManager2) {
            AppContext session = AppContext.getSession();
            action.setFrameId(session.getQuoteProvider().resolvePageId(action.getFrameId(),
                    session.getStockTable().getStockType(((RuntimeDataManager2) stock).stockCode)));
        }
        if (action.isNeedLogin() && com.evtanix.middleware.MiddlewareProxy.isUserInfoTemp()) {
            // The page needs a signed-in user: the login screen shows first, and the action runs
            // when the user comes back signed in (runActionWaitingForLogin).
            waitingForLogin = action;
            com.evtanix.middleware.MiddlewareProxy.gotoLoginActivity();
            return false;
        }
        Page current = getCurrentPage();
        if (current != null && current.getFrameId() == action.getFrameId() && !action.isForceGoto()
                && (action.getPageId() < 0 || action.getPageId() == current.getPageId())) {
            deliverParam(current.getView(), action.getParam());
            return true;
        }
        // A frame that shows its pages by page id (IndexedPageRequest(1, 2607, 2682): the trade
        // frame with the buy page) opens the page that the page id names; without a page of its
        // own (2607 alone, or with page 0) it opens the frame's page (the trading first page).
        View view = null;
        if (action.getPageId() >= 0 && action.getPageId() != action.getFrameId()
                && getPageClassName(action.getPageId()) != null) {
            view = createPage(action.getPageId());
        } else if (action.getPageId() > 0 && action.getPageId() != action.getFrameId() && current != null
                && current.getFrameId() == action.getFrameId()) {
            // A page of the frame in front that no class shows (the trading first page's 撤单 2683
            // and 查询 2698): the frame's own page stands already, no second copy opens.
            Log.w("UiManager", "no page shows page " + action.getPageId() + " of frame " + action.getFrameId());
            return false;
        }
        if (view == null) {
            view = createPage(action.getFrameId());
        }
        if (view == null) {
            Log.w("UiManager", "no page shows frame " + action.getFrameId());
            return false;
        }
        if (current != null) {
            hidePage(current);
            if (action.getActionType() == ActionParam.ACTION_REPLACE || !current.keep) {
                removePage(current);
            }
        }
        if (action.isClearHistory()) {
            while (!pageStack.isEmpty()) {
                removePage(pageStack.get(pageStack.size() - 1));
            }
        }
        int pageId = action.getPageId() >= 0 ? action.getPageId() : action.getFrameId();
        if (view instanceof EqView) {
            // A page of the page descriptions (the stock search) takes its model from its frame:
            // its requests go under the page id.
            EqModel model = pageModel != null ? pageModel : new EqModel();
            pageModel = null;
            model.setPageId(pageId);
            ((EqView) view).setEqModel(model);
        }
        Page page = new Page(action.getFrameId(), pageId, view, action.isAddToHistory());
        page.param = action.getParam();
        pageStack.add(page);
        pageArea.addView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        for (Component component : components(view)) {
            component.onPageFinishInflate();
        }
        deliverParam(view, action.getParam());
        showPage(page);
        return true;
    }

    /**
     * The activity is back in front: the action that waited for a sign-in runs when the user
     * signed in, and is dropped when the user came back without signing in.
     */
    public void runActionWaitingForLogin() {
        ActionParam action = waitingForLogin;
        waitingForLogin = null;
        if (action != null && !com.evtanix.middleware.MiddlewareProxy.isUserInfoTemp()) {
            gotoFrame(action);
        }
    }

    /** Closes the page in front and shows the one under it; false when no page is under it. */
    public boolean back() {
        if (pageStack.size() < 2) {
            return false;
        }
        Page current = getCurrentPage();
        hidePage(current);
        removePage(current);
        showPage(getCurrentPage());
        return true;
    }

    private View createPage(int frameId) {
        String entry = loadFramePages(activity).get(frameId);
        if (entry == null) {
            return null;
        }
        String[] parts = entry.split(" ");
        String className = parts[0];
        String simpleName = className.substring(className.lastIndexOf('.') + 1);
        // A frame that configures its page (buy or sell ...) names its own layout.
        String layoutName = parts.length > 1 && !parts[1].startsWith("@") ? parts[1]
                : "page_" + simpleName.replaceAll("([a-z0-9])([A-Z])", "$1_$2").toLowerCase();
        int layoutId = activity.getResources().getIdentifier(layoutName, "layout", activity.getPackageName());
        if (layoutId != 0) {
            try {
                return LayoutInflater.from(activity).inflate(layoutId, pageArea, false);
            } catch (android.view.InflateException e) {
                Log.e("UiManager", "page layout " + layoutName + " not inflated", e);
                return null;
            }
        }
        try {
            View view = (View) Class.forName(className)
                    .getConstructor(Context.class, AttributeSet.class)
                    .newInstance(activity, null);
            // A view made without a layout still finishes its inflation, as the page expects.
            Method finishInflate = View.class.getDeclaredMethod("onFinishInflate");
            finishInflate.setAccessible(true);
            finishInflate.invoke(view);
            // A control of the page descriptions takes the rows that its frame's description holds.
            EqModel model = view instanceof EqView ? PageModels.of(activity, frameId, view) : null;
            if (model != null) {
                ((EqView) view).setEqModel(model);
                pageModel = model;
            }
            return view;
        } catch (ReflectiveOperationException | LinkageError e) {
            // A page class that is not in the build (or that its own classes fail) opens nothing.
            Log.e("UiManager", "page " + className + " not made", e);
            return null;
        }
    }

    /**
     * The page's root takes the parameter; its other components take it too when the parameter
     * is for all of them (EQGotoParam.setUsedForAll, ActionParam.prepare), or when the root is no
     * component but holds the page's (BanKuaiGGContainer: the list under its header).
     */
    private void deliverParam(View root, EQParam param) {
        if (param == null) {
            return;
        }
        List<Component> components = components(root);
        for (Component component : components) {
            if (component == root || !(root instanceof Component) || ActionParam.isUsedForAll(param)) {
                component.parseRuntimeParam(param);
            }
        }
    }

    /** The title of the page id's line (its "@string/NAME"), else of the frame's; null without one. */
    private String frameTitle(Page page) {
        for (int id : new int[] { page.getPageId(), page.getFrameId() }) {
            String entry = loadFramePages(activity).get(id);
            int at = entry == null ? -1 : entry.indexOf(" @string/");
            if (at >= 0) {
                return activity.getString(activity.getResources().getIdentifier(
                        entry.substring(at + " @string/".length()), "string", activity.getPackageName()));
            }
        }
        return null;
    }

    private void showPage(Page page) {
        View view = page.getView();
        view.setVisibility(View.VISIBLE);
        if (view instanceof ComponentContainer) {
            ComponentContainer container = (ComponentContainer) view;
            activity.setTitleBarStruct(container.getTitleStruct(), frameTitle(page));
            activity.setBottomVisible(container.getBottomVisiable());
            container.onComponentContainerForeground();
        } else {
            // A page that is no container says nothing of the bottom bar: it shows as it was when
            // the page first opened (the trading login and order pages over the trade tab's first
            // page keep the tabs; the self stocks show them again after a stock page hid them).
            if (page.bottomVisible == null) {
                page.bottomVisible = activity.isBottomVisible();
            }
            activity.setBottomVisible(page.bottomVisible);
            // The title bar shows back and title, unless the page brings its own (the self stocks'
            // SelfcodeNaviBar: the user, the title and the search).
            TitleStruct title = null;
            if (components(view).stream().anyMatch(c -> c instanceof com.evtanix.android.component.SelfcodeNaviBar)) {
                title = new TitleStruct();
                title.setVisible(false);
            }
            activity.setTitleBarStruct(title, frameTitle(page));
        }
        foreground(view);
    }

    /**
     * The page's components come to the front; then each that is a DataReceiver (or DataReceiver2)
     * asks for its data (pages such as TodayDeal ask the server only from request()), and the
     * requests that they put in the buffer are sent.
     */
    private static void foreground(View view) {
        List<Component> components = components(view);
        for (Component component : components) {
            component.onForeground();
        }
        request(components);
    }

    /** The page in front asks for its data again, as it did when it came to the front. */
    public void requestCurrentPage() {
        Page page = getCurrentPage();
        if (page != null) {
            request(components(page.getView()));
        }
    }

    private static void request(List<Component> components) {
        for (Component component : components) {
            if (component instanceof DataReceiver) {
                ((DataReceiver) component).request();
            } else if (component instanceof DataReceiver2) {
                ((DataReceiver2) component).request();
            }
        }
        com.evtanix.middleware.MiddlewareProxy.requestFlush(true);
    }

    /** The page leaves the front: its components go to the background, and its lists keep where they stand. */
    private void hidePage(Page page) {
        View view = page.getView();
        for (Component component : components(view)) {
            component.onBackground();
            if (component instanceof PageStateSaver) {
                ((PageStateSaver) component).savePageState();
            } else if (component instanceof PageLifecycle) {
                ((PageLifecycle) component).savePageState();
            }
        }
        if (view instanceof ComponentContainer) {
            ((ComponentContainer) view).onComponentContainerBackground();
        }
        view.setVisibility(View.GONE);
    }

    private void removePage(Page page) {
        View view = page.getView();
        for (Component component : components(view)) {
            component.onRemove();
        }
        if (view instanceof ComponentContainer) {
            ((ComponentContainer) view).onComponentContainerRemove();
        }
        pageStack.remove(page);
        pageArea.removeView(view);
    }

    /** The activity comes back to the front: the page in front hears it (Component.onActivity). */
    public void onActivity() {
        Page page = getCurrentPage();
        if (page != null) {
            for (Component component : components(page.getView())) {
                component.onActivity();
            }
        }
    }

    /** The activity leaves the front: the page in front goes to the background. */
    public void onActivityPause() {
        Page page = getCurrentPage();
        if (page != null) {
            for (Component component : components(page.getView())) {
                component.onBackground();
            }
        }
    }

    /** The activity comes back: the page in front comes to the foreground again. */
    public void onActivityResume() {
        Page page = getCurrentPage();
        if (page != null) {
            foreground(page.getView());
        }
    }

    /** The activity ends: every page on the stack is removed. */
    public void removeAll() {
        while (!pageStack.isEmpty()) {
            removePage(pageStack.get(pageStack.size() - 1));
        }
    }

    /** The components of a page: its root when it is one, then those under it, depth first. */
    static List<Component> components(View root) {
        List<Component> found = new ArrayList<>();
        collect(root, found);
        return found;
    }

    private static void collect(View view, List<Component> found) {
        if (view instanceof Component) {
            found.add((Component) view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), found);
            }
        }
    }
}
