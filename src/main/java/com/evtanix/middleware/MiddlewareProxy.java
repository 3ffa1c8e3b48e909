package com.evtanix.middleware;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import com.evtanix.android.view.TitleBar;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.plat.android.Hexin;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import unnamed.ActionParam;
import unnamed.CommunicationStatusListener;
import unnamed.FunctionManager;
import unnamed.HangqingConfigManager;
import unnamed.HexinKeyboard;
import unnamed.InstanceManager;
import unnamed.RequestSender;
import unnamed.RuntimeDataManager;
import unnamed.SpHelper;
import unnamed.StockInfo;
import unnamed.UiManager;
import unnamed.UserBehavior;
import unnamed.UserInfo;
import unnamed.UserInfoManager;

/**
 * The stock app's hub, which pages reach everything through: the activity and page in front,
 * goto actions (executorAction) run by Hexin's frame manager, requests to the server (handed on
 * to RequestSender), the user, and the runtime data that pages leave for each other.
 */
public class MiddlewareProxy {

    private static WeakReference<Hexin> hexin = new WeakReference<>(null);
    private static WeakReference<Activity> currentActivity = new WeakReference<>(null);
    private static final RuntimeDataManager runtimeDataManager = new RuntimeDataManager();
    private static final List<ActionParam> pendingActions = new ArrayList<>();
    private static final FunctionManager functionManager = new FunctionManager();
    /** The user's steps, as the pages describe them (saveBehaviorStr), oldest first. */
    private static final List<String> behaviorStrings = new ArrayList<>();
    private static final int MAX_BEHAVIOR_STRINGS = 100;
    /** The login and register screen, part of the stock app (resolved when it opens). */
    private static final String LOGIN_ACTIVITY = "com.evtanix.plat.android.LoginAndRegisterActivity";

    /** The stocks in the user's list (自选股), code to "market,name", in the order they were added. */
    private static final Map<String, String> selfStocks = new LinkedHashMap<>();
    private static boolean selfStocksLoaded;
    private static final String SELF_STOCK_SP = "self_stock";
    private static final String SELF_STOCK_KEY = "codes";
    private static final List<Object> selfStockListeners = new ArrayList<>();
    /** Stocks whose names the pages learned: "code|market" to name. */
    private static final Map<String, String> stockNames = new LinkedHashMap<>();
    /** The stocks the user searched, the latest first. */
    private static final List<EQBasicStockInfo> searchLog = new ArrayList<>();
    private static final int MAX_SEARCH_LOG = 50;
    /** The stock list that a quote list left for the page it opened, and the one kept behind it. */
    private static Object titleLabelListStruct;
    private static Object backupTitleLabelListStruct;
    private static Object landPageTitleLabelListStruct;
    private static final AMConnectionManager amConnectionManager = new AMConnectionManager();
    /** Real-time data requests in the buffer, by frame id: {frameId, pageId, instanceId}. */
    private static final List<int[]> realtimeRequests = new ArrayList<>();
    private static final HangqingConfigManager hangqingConfigManager = new HangqingConfigManager();
    private static final UserBehavior userBehavior = new UserBehavior();
    private static boolean udidReadyToBind;
    private static Object lastPageNode;
    /** Trading errors, by kind: how often each happened. */
    private static final Map<Integer, Integer> weituoExceptions = new LinkedHashMap<>();
    /** How long the splash page waits for the first page's nodes, in milliseconds. */
    private static final long DELAY_WAIT_FIRSTPAGE_NODE_CREATE = 500;
    /** The frame of the option (个股期权) trading login page. */
    public static final int FRAME_QIQUAN_LOGIN = 3600;
    /** The protocol and help pages show in the web view activity, as "title" and "url" extras. */
    private static final String WEB_VIEW_ACTIVITY = "com.evtanix.plat.android.WebViewActivity";

    private MiddlewareProxy() {
    }

    public static void setHexin(Hexin activity) {
        hexin = new WeakReference<>(activity);
    }

    /** Forgets the main activity when it is the one that ends. */
    public static void removeHexin(Hexin activity) {
        if (hexin.get() == activity) {
            hexin = new WeakReference<>(null);
        }
    }

    public static Hexin getHexin() {
        return hexin.get();
    }

    public static void setCurrentActivity(Activity activity) {
        currentActivity = new WeakReference<>(activity);
    }

    /** The activity in front: the last one that said so, else the main activity. */
    public static Activity getCurrentActivity() {
        Activity activity = currentActivity.get();
        return activity != null ? activity : hexin.get();
    }

    public static Activity getGlobalCurrentActivity() {
        return getCurrentActivity();
    }

    /** The main activity's frame manager; null before it is made. */
    public static UiManager getUiManager() {
        Hexin main = hexin.get();
        return main == null ? null : main.getUiManager();
    }

    /**
     * Runs a goto action in the main activity's frame manager: opens the frame (page) that it
     * names with its parameter, or goes back for a back action. Without a main activity the action
     * waits for it, and the main activity is started: it opens its home, then the waiting actions.
     */
    public static void executorAction(ActionParam action) {
        if (action == null) {
            return;
        }
        Hexin main = hexin.get();
        if (main != null) {
            main.executeAction(action);
            return;
        }
        // The action waits, with its parameter, until the main activity takes it (takePendingActions).
        synchronized (pendingActions) {
            pendingActions.add(action);
        }
        Activity activity = getCurrentActivity();
        if (activity != null) {
            activity.startActivity(new Intent(activity, Hexin.class));
        }
    }

    /** The goto actions that came before the main activity existed, oldest first; they leave the list. */
    public static List<ActionParam> takePendingActions() {
        synchronized (pendingActions) {
            List<ActionParam> actions = new ArrayList<>(pendingActions);
            pendingActions.clear();
            return actions;
        }
    }

    /** The frame (page) id of the page in front; -1 with none. */
    public static int getCurrentPageId() {
        UiManager uiManager = getUiManager();
        return uiManager == null ? UiManager.NO_FRAME : uiManager.getCurrentFrameId();
    }

    /** The root view of the page in front, as the type that the caller takes it by; null with none. */
    @SuppressWarnings("unchecked")
    public static <T> T getCurrentPage() {
        UiManager uiManager = getUiManager();
        UiManager.Page page = uiManager == null ? null : uiManager.getCurrentPage();
        return page == null ? null : (T) page.getView();
    }

    public static TitleBar getTitleBar() {
        Hexin main = hexin.get();
        return main == null ? null : main.getTitleBar();
    }

    public static int getSelectTabIndex() {
        Hexin main = hexin.get();
        return main == null ? 0 : main.getSelectedTab();
    }

    public static RuntimeDataManager getmRuntimeDataManager() {
        return runtimeDataManager;
    }

    public static FunctionManager getFunctionManager() {
        return functionManager;
    }

    /** Opens the login and register screen over the activity in front. */
    public static void gotoLoginActivity() {
        Activity activity = getCurrentActivity();
        if (activity != null) {
            activity.startActivity(new Intent().setClassName(activity, LOGIN_ACTIVITY));
        }
    }

    /** Records one step of the user's, as the page that saw it describes it. */
    public static void saveBehaviorStr(String behavior) {
        if (behavior == null) {
            return;
        }
        synchronized (behaviorStrings) {
            behaviorStrings.add(behavior);
            if (behaviorStrings.size() > MAX_BEHAVIOR_STRINGS) {
                behaviorStrings.remove(0);
            }
        }
    }

    // ---- the user ----

    /** The signed-in user (the temporary one before anyone signs in). */
    public static UserInfo getUserInfo() {
        return UserInfo.getInstance();
    }

    public static String getUserId() {
        return UserInfo.getInstance().getUserId();
    }

    public static String getUserName() {
        return UserInfo.getInstance().getUserName();
    }

    /** Whether the user is the temporary one that the app uses before anyone signs in. */
    public static boolean isUserInfoTemp() {
        return UserInfo.getInstance().isTemporary();
    }

    public static void setUserMobile(String mobile) {
        UserInfo.getInstance().setMobile(mobile);
    }

    public static UserInfoManager getUserInfoManager() {
        return UserInfoManager.getInstance();
    }

    /** The session id of the signed-in user, as it was stored at sign-in. */
    public static String getSidFromLocal() {
        return UserInfo.getInstance().getSessionId();
    }

    /** The account that the user signed in with, empty for the temporary user. */
    public static String getCurrentAccount() {
        return isUserInfoTemp() ? "" : UserInfo.getInstance().getUserName();
    }

    /** The user's group: 1 for a new user (the temporary one, who never signed in), else 0. */
    public static int getUserGid() {
        return isUserInfoTemp() ? 1 : 0;
    }

    /** Whether the signed-in user came through a third party's login (its info is cached). */
    public static boolean isThirdUser() {
        return !isUserInfoTemp() && unnamed.ThirdLoginCache.getInstance().getThirdUserInfo() != null;
    }

    /** A third-party user that has not yet bound a phone number. */
    public static boolean isNewThirdUser() {
        return isThirdUser() && TextUtils.isEmpty(UserInfo.getInstance().getMobile());
    }

    /** The server type that the user picked in the settings; -1 when none was picked. */
    public static int getUserSelectedServerType() {
        return SpHelper.getInt("system_config", "server_type", -1);
    }

    /** The user centre's page (the signed-in user's passport and bindings). */
    public static String getUserCenterUrl(Context context) {
        return "http://" + System.getProperty("evtanix.server.host", "127.0.0.1") + ":"
                + Integer.getInteger("evtanix.server.port.http", 8602) + "/usercenter/index.html";
    }

    /** The user's passport changed on a web page: the user's info is asked for again. */
    public static void refreshPassport() {
        UserInfoManager.getInstance().refresh();
    }

    public static UserBehavior getUserBehaviorInstance() {
        return userBehavior;
    }

    public static HangqingConfigManager getHangqingConfigManager() {
        return hangqingConfigManager;
    }

    /** Whether the push id waits to be bound to the user (set after a sign-in, cleared once bound). */
    public static boolean isUdidReadyToBind() {
        return udidReadyToBind;
    }

    public static void setUdidReadyToBind(boolean ready) {
        udidReadyToBind = ready;
    }

    // ---- the user's stocks (自选股) ----

    private static synchronized void loadSelfStocks() {
        if (selfStocksLoaded) {
            return;
        }
        selfStocksLoaded = true;
        String stored = SpHelper.getString(SELF_STOCK_SP, SELF_STOCK_KEY);
        if (TextUtils.isEmpty(stored)) {
            return;
        }
        for (String entry : stored.split(";")) {
            String[] parts = entry.split(",", 2);
            if (parts.length == 2 && !parts[0].isEmpty()) {
                selfStocks.put(parts[0], parts[1]);
            }
        }
    }

    private static synchronized void saveSelfStocks() {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : selfStocks.entrySet()) {
            if (text.length() > 0) {
                text.append(';');
            }
            text.append(entry.getKey()).append(',').append(entry.getValue());
        }
        SpHelper.putString(SELF_STOCK_SP, SELF_STOCK_KEY, text.toString());
    }

    /** Whether the stock is in the user's list. */
    public static synchronized boolean isSelfStock(String code) {
        loadSelfStocks();
        return code != null && selfStocks.containsKey(code);
    }

    /** Whether the stock of that market is in the user's list (a list entry without a market counts). */
    public static synchronized boolean isSelfStock(String code, String market) {
        if (!isSelfStock(code)) {
            return false;
        }
        String stored = selfStocks.get(code).split(",", 2)[0];
        return TextUtils.isEmpty(market) || TextUtils.isEmpty(stored) || stored.equals(market);
    }

    /**
     * Adds a stock to the user's list; true when it was not in it. The list is kept on the device
     * and every self-stock listener hears of the change. A stock added without its name or market
     * gets them from the quote server (StockInfoFetcher) once it answers.
     */
    public static boolean addSelfStock(String code, String market, String name) {
        synchronized (MiddlewareProxy.class) {
            loadSelfStocks();
            if (TextUtils.isEmpty(code) || selfStocks.containsKey(code)) {
                return false;
            }
            selfStocks.put(code, (market == null ? "" : market) + "," + (name == null ? "" : name));
            saveSelfStocks();
        }
        notifySelfStockChanged(true, code);
        if (TextUtils.isEmpty(market) || TextUtils.isEmpty(name)) {
            new unnamed.StockInfoFetcher(new android.os.Handler(android.os.Looper.getMainLooper())).requestMarketIds(
                    java.util.Collections.singletonList(new EQBasicStockInfo(name, code)), false, MiddlewareProxy::completeSelfStocks);
        }
        return true;
    }

    /** Fills in the name and market that the user's list lacks for these stocks. */
    private static synchronized void completeSelfStocks(List<EQBasicStockInfo> stocks) {
        for (EQBasicStockInfo stock : stocks) {
            String stored = selfStocks.get(stock.mStockCode);
            if (stored != null) {
                String[] marketAndName = stored.split(",", 2);
                String market = marketAndName[0].isEmpty() && stock.mMarket != null ? stock.mMarket : marketAndName[0];
                String name = marketAndName[1].isEmpty() && stock.mStockName != null ? stock.mStockName : marketAndName[1];
                selfStocks.put(stock.mStockCode, market + "," + name);
            }
        }
        saveSelfStocks();
    }

    /** Takes a stock off the user's list; true when it was in it. */
    public static boolean removeSelfStock(String code) {
        synchronized (MiddlewareProxy.class) {
            loadSelfStocks();
            if (code == null || selfStocks.remove(code) == null) {
                return false;
            }
            saveSelfStocks();
        }
        notifySelfStockChanged(false, code);
        return true;
    }

    /** Adds the stock of a page to the user's list. */
    public static boolean addSelfcode(int frameId, int pageId, EQBasicStockInfo stockInfo, boolean silent) {
        return stockInfo != null && addSelfStock(stockInfo.mStockCode, stockInfo.mMarket, stockInfo.mStockName);
    }

    /** Takes the stock of a page off the user's list. */
    public static boolean deleteSelfcode(int frameId, int pageId, EQBasicStockInfo stockInfo, boolean silent) {
        return stockInfo != null && removeSelfStock(stockInfo.mStockCode);
    }

    /** The user's stocks with their names and markets, in list order (the projection screen's list). */
    public static synchronized java.util.Vector<unnamed.SelfStockInfo> getSelfStockInfoList() {
        loadSelfStocks();
        java.util.Vector<unnamed.SelfStockInfo> infos = new java.util.Vector<>();
        for (Map.Entry<String, String> entry : selfStocks.entrySet()) {
            String[] marketAndName = entry.getValue().split(",", 2);
            infos.add(new unnamed.SelfStockInfo(entry.getKey(), marketAndName.length > 1 ? marketAndName[1] : "",
                    marketAndName[0]));
        }
        return infos;
    }

    /** The market of a stock that the user's list or the pages know, null when none is known. */
    public static synchronized String getStockMarketFromDB(String code) {
        loadSelfStocks();
        String stored = selfStocks.get(code);
        if (stored != null && !stored.startsWith(",")) {
            return stored.split(",", 2)[0];
        }
        for (String key : stockNames.keySet()) {
            if (key.startsWith(code + "|") && key.length() > code.length() + 1) {
                return key.substring(code.length() + 1);
            }
        }
        return null;
    }

    /** The codes of the user's stocks, in list order. */
    public static synchronized String[] getSelfCodeList() {
        loadSelfStocks();
        return selfStocks.keySet().toArray(new String[0]);
    }

    /**
     * Keeps the user's list as codes gives it, in that order (the watch list settings move and
     * delete stocks); the stocks that codes leaves out are taken off and the listeners hear it.
     */
    public static void saveSelfCodeList(String[] codes) {
        List<String> removed = new ArrayList<>();
        synchronized (MiddlewareProxy.class) {
            loadSelfStocks();
            Map<String, String> kept = new LinkedHashMap<>();
            for (String code : codes) {
                if (selfStocks.containsKey(code)) {
                    kept.put(code, selfStocks.get(code));
                }
            }
            for (String code : selfStocks.keySet()) {
                if (!kept.containsKey(code)) {
                    removed.add(code);
                }
            }
            selfStocks.clear();
            selfStocks.putAll(kept);
            saveSelfStocks();
        }
        for (String code : removed) {
            notifySelfStockChanged(false, code);
        }
    }

    public static synchronized int getSelfStockInfoSize() {
        loadSelfStocks();
        return selfStocks.size();
    }

    public static synchronized void addSelfStockChangeListener(Object listener) {
        if (listener != null && !selfStockListeners.contains(listener)) {
            selfStockListeners.add(listener);
        }
    }

    public static synchronized void removeSelfStockChangeListener(Object listener) {
        selfStockListeners.remove(listener);
    }

    /**
     * Tells every self-stock listener that the stock was added to the list (true) or taken off.
     * The listeners implement one of the code's self-stock listener interfaces
     * (SelfStockChangeListener, SelfStockSyncManager.SelfStockChangeListener, or the older one
     * without arguments): each hears selfStockChange(boolean, String), else selfStockChange().
     */
    public static void notifySelfStockChanged(boolean added, String code) {
        List<Object> listeners;
        synchronized (MiddlewareProxy.class) {
            listeners = new ArrayList<>(selfStockListeners);
        }
        for (Object listener : listeners) {
            try {
                java.lang.reflect.Method method;
                try {
                    method = listener.getClass().getMethod("selfStockChange", boolean.class, String.class);
                } catch (NoSuchMethodException e) {
                    method = listener.getClass().getMethod("selfStockChange");
                }
                // A listener's class may be no public one (an anonymous listener).
                method.setAccessible(true);
                method.invoke(listener, method.getParameterCount() == 0 ? new Object[0] : new Object[] {added, code});
            } catch (ReflectiveOperationException e) {
                android.util.Log.w("MiddlewareProxy", "self-stock listener " + listener, e);
            }
        }
    }

    // ---- news that the user read ----

    private static final String NEWS_READ_SP = "news_read";
    /** getNewsState: the news item was not read. */
    public static final int NEWS_UNREAD = 0;
    /** getNewsState: the news item was read. */
    public static final int NEWS_READ = 2;

    /** Keeps that the user read the news item (its number, column and time), on the device. */
    public static void insertNewsReaded(Object seq, Object type, Object time) {
        SpHelper.putString(NEWS_READ_SP, type + ":" + seq, String.valueOf(time));
    }

    /** NEWS_READ when the user read the news item of that column, else NEWS_UNREAD. */
    public static int getNewsState(int seq, String type) {
        return SpHelper.getString(NEWS_READ_SP, type + ":" + seq) != null ? NEWS_READ : NEWS_UNREAD;
    }

    // ---- stocks the pages learned ----

    /** Keeps the name of a stock that a page opened. */
    public static void updateStockInfoToDb(EQBasicStockInfo stockInfo) {
        if (stockInfo != null) {
            keepStockName(stockInfo.mStockCode, stockInfo.mMarket, stockInfo.mStockName);
        }
    }

    public static void updateStockInfoToDb(StockInfo stockInfo) {
        if (stockInfo != null) {
            keepStockName(stockInfo.stockCode, stockInfo.marketId, stockInfo.stockName);
        }
    }

    private static synchronized void keepStockName(String code, String market, String name) {
        if (!TextUtils.isEmpty(code) && !TextUtils.isEmpty(name)) {
            stockNames.put(code + "|" + (market == null ? "" : market), name);
            stockNames.put(code + "|", name);
        }
    }

    /** The name kept for the stock of that market (or of any market); null when none is known. */
    public static synchronized String getStockNameFromDB(String code, String market) {
        String name = stockNames.get(code + "|" + (market == null ? "" : market));
        return name != null ? name : stockNames.get(code + "|");
    }

    /** The last stocks that the user searched for, newest first, at most count of them. */
    public static synchronized List<unnamed.SearchLog> querySearchLog(int count) {
        List<unnamed.SearchLog> logs = new ArrayList<>();
        for (int i = 0; i < searchLog.size() && i < count; i++) {
            EQBasicStockInfo info = searchLog.get(i);
            logs.add(new unnamed.SearchLog(info.mStockName, info.mStockCode, info.mMarket));
        }
        return logs;
    }

    /** Records a stock that the user searched for: it goes to the top of the search log. */
    public static synchronized void recordSearchLog(EQBasicStockInfo stockInfo) {
        if (stockInfo == null) {
            return;
        }
        for (Iterator<EQBasicStockInfo> it = searchLog.iterator(); it.hasNext(); ) {
            if (TextUtils.equals(it.next().mStockCode, stockInfo.mStockCode)) {
                it.remove();
            }
        }
        searchLog.add(0, stockInfo);
        while (searchLog.size() > MAX_SEARCH_LOG) {
            searchLog.remove(searchLog.size() - 1);
        }
    }

    /** The stock list that a quote list leaves for the page it opens (to switch stocks in it). */
    public static synchronized void saveTitleLabelListStruct(Object struct) {
        titleLabelListStruct = struct;
    }

    @SuppressWarnings("unchecked")
    public static synchronized <T> T getTitleLabelListStruct() {
        return (T) titleLabelListStruct;
    }

    /** The stock list that a page kept aside while another one was in use. */
    @SuppressWarnings("unchecked")
    public static synchronized <T> T getBackupTitleLabelListStruct() {
        return (T) backupTitleLabelListStruct;
    }

    public static synchronized void setBackupTitleLabelListStruct(Object struct) {
        backupTitleLabelListStruct = struct;
    }

    public static synchronized void removeBackupTitleLabelListStruct() {
        backupTitleLabelListStruct = null;
    }

    // ---- pages and activities ----

    /** The stock list that the landscape quote page switches through (a copy of the portrait one). */
    public static synchronized void saveLandPageTitleLabelListStruct(Object struct) {
        landPageTitleLabelListStruct = struct;
    }

    @SuppressWarnings("unchecked")
    public static synchronized <T> T getLandPageTitleLabelListStruct() {
        return (T) landPageTitleLabelListStruct;
    }

    /** The name kept for the stock code, of any market; null when none is known. */
    public static String getStockName(String code) {
        return getStockNameFromDB(code, null);
    }

    /** The activity that the account sign-in answers go to (the login activities set it). */
    public static class AMConnectionManager {
        private WeakReference<Activity> activity = new WeakReference<>(null);

        public void setActivity(Activity activity) {
            this.activity = new WeakReference<>(activity);
            setCurrentActivity(activity);
        }

        public void register(Activity activity) {
            setActivity(activity);
        }

        public Activity getActivity() {
            return activity.get();
        }
    }

    public static AMConnectionManager getAMConnectionManager() {
        return amConnectionManager;
    }

    /**
     * The trading account that the user signed in with (the common login); null while no trading
     * account is signed in.
     */
    public static unnamed.ActiveComponent getCommonLoginWeiTuoAccount() {
        return unnamed.AccountFactory.hasLogin() ? unnamed.AccountManager.getInstance().getActiveComponent() : null;
    }

    /** The app shows no floating (standout) window over other apps. */
    public static boolean isStandoutWindowShow() {
        return false;
    }

    public static void closeStandoutWindow() {
    }

    /**
     * The watch (wearable) connection: a device that this environment does not have, so there is
     * no connection manager; init and clear have nothing to set up or free.
     */
    public static <T> T getWearConnectionManager() {
        return null;
    }

    public static void initWearResourceManager() {
    }

    public static void clearWearResourceIfNeeded() {
    }

    /** The landscape quote activity when it is in front; null otherwise. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T getLandscapeActivity() {
        Activity activity = currentActivity.get();
        return activity != null && activity.getClass().getSimpleName().equals("LandscapeActivity")
                ? (T) activity : null;
    }

    /** The page node that the side drawer opened last; null when the drawer closed. */
    public static void setLastPageNode(Object node) {
        lastPageNode = node;
    }

    /** Hands the page in front the keyboard that its input fields use; Back hides it first. */
    public static void registeHexinKeyboardToCurrentPage(HexinKeyboard keyboard) {
        Hexin main = hexin.get();
        if (main != null) {
            main.setPageKeyboard(keyboard);
        }
    }

    /** The option trading session ended: the option login page opens. */
    public static void gotoQiQuanLoginPage() {
        executorAction(new ActionParam(ActionParam.ACTION_PUSH, FRAME_QIQUAN_LOGIN));
    }

    /**
     * The margin trading session was lost (error 3051): the message shows, and the account in use
     * loses its login, so that its next request signs it in again.
     */
    public static void rzrqTryToReconnect(Context context, String message) {
        if (context != null && !TextUtils.isEmpty(message)) {
            android.widget.Toast.makeText(context, message, android.widget.Toast.LENGTH_SHORT).show();
        }
        unnamed.ActiveComponent account = unnamed.AccountManager.getInstance().getActiveComponent();
        if (account != null) {
            account.reset();
        }
    }

    /** Counts a trading error of the kind (4: the account list could not be read). */
    public static synchronized void recordWeituoException(int kind, int code) {
        Integer count = weituoExceptions.get(kind);
        weituoExceptions.put(kind, count == null ? 1 : count + 1);
    }

    /** Opens a protocol or help page in the web view activity. */
    public static void goToProtocolActvity(Activity activity, String title, String url) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent().setClassName(activity, WEB_VIEW_ACTIVITY);
        intent.putExtra("title", title);
        intent.putExtra("param", url);
        activity.startActivity(intent);
    }

    /** Shares a web page: the system's share sheet with its title and link. */
    public static void handleWebShare(Activity activity, String title, String summary, String url,
                                      String type, String id) {
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, TextUtils.isEmpty(title) ? summary : title);
        send.putExtra(Intent.EXTRA_TEXT, (summary == null ? "" : summary + " ") + url);
        activity.startActivity(Intent.createChooser(send, title));
    }

    public static long getDelayWaitFirstpageNodecreate() {
        return DELAY_WAIT_FIRSTPAGE_NODE_CREATE;
    }

    /** The status bar behind the login pages: VIP users' colour or the plain one. */
    public static void changeStatusBackgroud(Activity activity, boolean vip) {
        statusTranslucentAndSetColor(activity, vip ? Color.BLACK : Color.TRANSPARENT);
    }

    public static void changeStatusBackgroud(Activity activity, int color) {
        statusTranslucentAndSetColor(activity, color);
    }

    /** The first page's splash is gone: the main activity's status bar is plain again. */
    public static void resetStatusTranslucentForFirstpage() {
        Hexin main = hexin.get();
        if (main != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            main.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            main.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
    }

    // ---- requests ----

    /** Hears the state of the connection to the quote server (RequestSender tells it). */
    public static void registerCommunicationStatusChangeListener(CommunicationStatusListener listener) {
        RequestSender.addStatusListener(listener);
    }

    public static void removeCommunicationStatusChangeListener(CommunicationStatusListener listener) {
        RequestSender.removeStatusListener(listener);
    }

    public static void request(int frameId, int pageId, int instanceId, String text) {
        RequestSender.send(frameId, pageId, instanceId, withSelfStocks(frameId, pageId, text));
    }

    public static void request(int frameId, int pageId, int instanceId, String text,
                               boolean needLogin, boolean flag) {
        request(frameId, pageId, instanceId, text);
    }

    public static void request(int frameId, int pageId, int instanceId, String text,
                               boolean needLogin, boolean flag, boolean background) {
        request(frameId, pageId, instanceId, text);
    }

    public static void addRequestToBuffer(int frameId, int pageId, int instanceId, String text) {
        RequestSender.addToBuffer(frameId, pageId, instanceId, withSelfStocks(frameId, pageId, text));
    }

    /**
     * Puts a real-time data request in the buffer; it leaves with each flush until the frame's
     * real-time data stops (requestStopRealTimeData).
     */
    public static void justAddRequestToBufferForRealdata(int frameId, int pageId, int instanceId, String text) {
        synchronized (realtimeRequests) {
            realtimeRequests.add(new int[] {frameId, pageId, instanceId});
        }
        RequestSender.addToBuffer(frameId, pageId, instanceId, text);
    }

    /**
     * Puts a subscription to real-time data (the columns of a list) in the buffer; like every
     * real-time request it leaves with each flush until the frame's real-time data stops.
     */
    public static void addSubscribeRequestToBuff(int frameId, int pageId, int instanceId, String text,
                                                 int[] columns, Object extra, int type) {
        justAddRequestToBufferForRealdata(frameId, pageId, instanceId, withSelfStocks(frameId, pageId, text));
    }

    /** The quotes of a self-stock list (the projection screen's list and the landscape list ask for them). */
    private static final int SELF_STOCK_QUOTES_PAGE = 1264;

    /**
     * A request or subscription for the quotes of the user's whole list (page 1264 without its own
     * "stocklist=": a group's stocks; the self-stock list 2201's page 1202, SelfcodeTable) carries
     * the list that this middleware keeps (codes and markets in list order): the server keeps none.
     */
    private static String withSelfStocks(int frameId, int pageId, String text) {
        boolean selfList = pageId == SELF_STOCK_QUOTES_PAGE || frameId == 2201 && pageId == 1202;
        if (!selfList || text == null || text.contains("stocklist=")) {
            return text;
        }
        StringBuilder codes = new StringBuilder();
        StringBuilder markets = new StringBuilder();
        for (unnamed.SelfStockInfo info : getSelfStockInfoList()) {
            codes.append(info.getStockCode()).append('|');
            markets.append(info.getMarketId()).append('|');
        }
        return text + "\r\nstocklist=" + codes + "\r\nmarketlist=" + markets;
    }

    /** Sends a request without a page waiting for it (a refresh that the app runs by itself). */
    public static void requestInBackGround(int frameId, int pageId, int instanceId, int type,
                                           String text, boolean needLogin) {
        RequestSender.send(frameId, pageId, instanceId, text);
    }

    /** Stops the real-time data of the frame: its real-time requests leave the buffer. */
    public static void requestStopRealTimeData(int frameId) {
        synchronized (realtimeRequests) {
            for (Iterator<int[]> it = realtimeRequests.iterator(); it.hasNext(); ) {
                int[] request = it.next();
                if (request[0] == frameId) {
                    RequestSender.removeFromBuffer(request[0], request[1], request[2]);
                    it.remove();
                }
            }
        }
    }

    /** Stops one real-time subscription: it leaves the buffer and the list of real-time requests. */
    public static void unSubscribe(int frameId, int pageId, int instanceId) {
        synchronized (realtimeRequests) {
            for (Iterator<int[]> it = realtimeRequests.iterator(); it.hasNext(); ) {
                int[] request = it.next();
                if (request[0] == frameId && request[1] == pageId && request[2] == instanceId) {
                    it.remove();
                }
            }
        }
        RequestSender.removeFromBuffer(frameId, pageId, instanceId);
    }

    /** The receiver takes no more answers: its instance id is free again. */
    public static void unSubscribe(Object receiver) {
        InstanceManager.removeInstance(receiver);
    }

    /** Stops all real-time data. */
    public static void requestStopRealTimeData() {
        synchronized (realtimeRequests) {
            for (int[] request : realtimeRequests) {
                RequestSender.removeFromBuffer(request[0], request[1], request[2]);
            }
            realtimeRequests.clear();
        }
    }

    public static void requestFlush(boolean force) {
        RequestSender.flush();
    }

    public static void removeRequestStruct(int frameId, int pageId, int instanceId) {
        RequestSender.removeFromBuffer(frameId, pageId, instanceId);
    }

    public static void clearRequestPageList() {
        RequestSender.clearBuffer();
    }

    /** The window of an activity; null for none. */
    public static Window getCurrentWindow(Activity activity) {
        return activity == null ? null : activity.getWindow();
    }

    /** A translucent status bar over the activity, tinted with the colour. */
    public static void statusTranslucentAndSetColor(Activity activity, int color) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    /** A translucent status bar over the activity, with nothing drawn under it. */
    public static void statusTranslucentAndSetColor(Activity activity) {
        statusTranslucentAndSetColor(activity, Color.TRANSPARENT);
    }
}
