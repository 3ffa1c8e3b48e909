package unnamed;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.evtanix.plat.android.HexinApplication;

import com.evtanix.middleware.MiddlewareProxy;

import java.util.HashSet;
import java.util.Set;
import java.util.Timer;

/**
 * The stock app's context for its page controls (ui/component) and the classes that are not
 * Activities. The controls reach the same few services under many names: the app context itself
 * (getInstance, getServices, getManager, getFramework, getSession, getSessionManager,
 * getCurrentSession), the request dispatcher of their page (getDispatcher, getRequestDispatcher,
 * getMessageDispatcher, getEventCenter, getMessageCenter, getRequestCenter, getRequestSender,
 * getRequestManager, getRequester, getUiManager().dispatch) and the settings (getConfig,
 * getSettings). It inflates the
 * layouts that controls fill themselves from.
 */
public class AppContext implements AppEngine, AppSession, ViewLoader, MessageHub {

    /** The app is busy (a page switch runs): touches and keys are swallowed. */
    public static boolean busy;

    /** Whether the page layouts take the touch events from their children. */
    public static boolean interceptTouchEvents;

    private static AppContext instance;

    private final ConfigStore config = new ConfigStore();
    private EqRequestDispatcher dispatcher;
    private static Timer timer;

    public static synchronized AppContext getInstance() {
        if (instance == null) {
            instance = new AppContext();
        }
        return instance;
    }

    public static AppContext getServices() {
        return getInstance();
    }

    public static AppContext getManager() {
        return getInstance();
    }

    public static AppContext getFramework() {
        return getInstance();
    }

    public static AppContext getSession() {
        return getInstance();
    }

    /** The timer of the controls' repeated requests (a daemon thread). */
    public static synchronized Timer getTimer() {
        if (timer == null) {
            timer = new Timer("eq-refresh", true);
        }
        return timer;
    }

    public static AppContext getUiManager() {
        return getInstance();
    }

    public static AppContext getSessionManager() {
        return getInstance();
    }

    public AppContext getCurrentSession() {
        return this;
    }

    private StockStore stockStore;

    /** The stock search's store of stocks and searches (AndroidStockSearch). */
    public synchronized StockStore getStockStore() {
        if (stockStore == null) {
            stockStore = new StockStore(HexinApplication.getInstance());
        }
        return stockStore;
    }

    private final SelfStockManager selfStockManager = new SelfStockManager();

    public SelfStockManager getSelfStockManager() {
        return selfStockManager;
    }

    /** The signed-in account of the session. */
    public AccountSession getAccount() {
        return AccountSession.INSTANCE;
    }

    public ConfigStore getConfig() {
        return config;
    }

    /** The tables' stored settings (DataProvider). */
    public DataProvider getDataProvider() {
        return config;
    }

    public ConfigStore getSettings() {
        return config;
    }

    /** An AppEnvironment. */
    @Override
    public Object getEnvironment() {
        return new AppEnvironment(HexinApplication.getInstance());
    }

    public synchronized EqRequestDispatcher getDispatcher() {
        if (dispatcher == null) {
            dispatcher = new EqRequestDispatcher(HexinApplication.getInstance());
        }
        return dispatcher;
    }

    /** Posts a control's message to its page (MessageHub). */
    @Override
    public void post(UiMessage message) {
        getDispatcher().dispatch(message);
    }

    /** Dispatches a control's request (see EqRequestDispatcher). */
    public void dispatch(RequestMessage message) {
        getDispatcher().dispatch(message);
    }

    public EqRequestDispatcher getRequestDispatcher() {
        return getDispatcher();
    }

    public EqRequestDispatcher getMessageDispatcher() {
        return getDispatcher();
    }

    public EqRequestDispatcher getEventCenter() {
        return getDispatcher();
    }

    public EqRequestDispatcher getMessageCenter() {
        return getDispatcher();
    }

    public EqRequestDispatcher getRequestCenter() {
        return getDispatcher();
    }

    public EqRequestDispatcher getRequestSender() {
        return getDispatcher();
    }

    public EqRequestDispatcher getRequestManager() {
        return getDispatcher();
    }

    @Override
    public EqRequestDispatcher getRequester() {
        return getDispatcher();
    }

    @Override
    public ViewGroup inflate(int layoutId) {
        return (ViewGroup) LayoutInflater.from(HexinApplication.getInstance()).inflate(layoutId, null);
    }

    /** The view loader of the page controls (this context). */
    public static AppContext getViewProvider() {
        return getInstance();
    }

    /** The activity that shows the pages now. */
    public static Activity getActivity() {
        return MiddlewareProxy.getCurrentActivity();
    }

    /** The session's data at run time: its account (getAccountSession). */
    public AppContext getRuntimeData() {
        return this;
    }

    public AccountSession getAccountSession() {
        return getAccount();
    }

    /** The controls' event bus: their page's dispatcher. */
    @Override
    public EventBus getEventBus() {
        return getDispatcher();
    }

    /** Which of the program's modules are there (the frame manager's pages). */
    public ModuleChecker getModuleChecker() {
        return new ModuleChecker(HexinApplication.getInstance().getResources());
    }

    private final Set<String> readTitles = new HashSet<>();

    /** Marks a news title read (AndroidNewsColumn). */
    public synchronized void markRead(String title) {
        readTitles.add(title);
    }

    public synchronized boolean isRead(String title) {
        return readTitles.contains(title);
    }

    /** The waiting dialog of the news lists (getDialogManager is this context). */
    public AppContext getDialogManager() {
        return this;
    }

    private ProgressDialog waitingDialog;

    public void showWaitingDialog(Object owner, String title, String notice) {
        Activity activity = getActivity();
        if (activity != null && waitingDialog == null) {
            waitingDialog = ProgressDialog.show(activity, title, notice, true, true);
        }
    }

    public void dismissWaitingDialog() {
        if (waitingDialog != null) {
            waitingDialog.dismiss();
            waitingDialog = null;
        }
    }

    /** The industries picked for the news lists (getIndustryManager is this context). */
    public AppContext getIndustryManager() {
        return this;
    }

    /** The picked industry codes, stored as "industry_selection" (comma separated); null when none. */
    public String[] getSelection() {
        String selection = config.getString("industry_selection");
        return selection == null || selection.isEmpty() ? null : selection.split(",");
    }

    /** The controller (this context): getStatus().isReady() while no page switch runs (busy). */
    public AppContext getController() {
        return this;
    }

    public AppContext getStatus() {
        return this;
    }

    public boolean isReady() {
        return !busy;
    }

    @Override
    public StockTable getStockTable() {
        return getStockStore();
    }

    private final QuoteProvider quoteProvider = new QuoteProvider();

    @Override
    public QuoteProvider getQuoteProvider() {
        return quoteProvider;
    }

    @Override
    public Page getCurrentPage() {
        return new Page(MiddlewareProxy.getCurrentPageId());
    }

    private final OrderStore orderStore = new OrderStore();

    /** The stock lists that the stock label keeps (AndroidAnimationLabel). */
    public OrderStore getOrderStore() {
        return orderStore;
    }
}
