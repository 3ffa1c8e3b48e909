package unnamed;

import android.app.ActivityThread;
import android.content.Context;
import android.content.SharedPreferences;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * The hub of the older pages (com/evtanix/android/component's tables, curves and login pages):
 * the same hub as MiddlewareProxy under the names those pages call. Requests go to the server
 * through MiddlewareProxy (all the request names below send one request), the user's stocks are
 * MiddlewareProxy's list, actions run through executorAction,
 * and the app's settings, flags and numbered texts are read here.
 */
public class AppCore {

    private static final AppCore INSTANCE = new AppCore();
    /** The settings file of the app's configuration (double_authentication, login_button ...). */
    private static final String CONFIG_SP = "app_config";
    /** Flags that a page sets once (a popup shown, a notice seen). */
    private static final String FLAGS_SP = "app_flags";
    /**
     * The numbered texts that the self-stock tables show, the sector list's default order (304), and
     * the stocks' and the sectors' DDE lists' default orders and their columns (328, 321; 329, 322).
     */
    private static final String[] TEXT_KEYS = {"313", "314", "315", "316", "304", "328", "321", "329", "322"};
    private static final int[] TEXT_IDS = {
            R.string.appcore_selfstock_added, R.string.appcore_selfstock_removed,
            R.string.appcore_selfstock_add_failed, R.string.appcore_selfstock_remove_failed,
            R.string.appcore_sector_stock_order, R.string.appcore_dde_stock_order,
            R.string.appcore_dde_stock_order_id, R.string.appcore_dde_sector_order,
            R.string.appcore_dde_sector_order_id};
    private static int lastFrameId = -1;
    /** The stock list that each landscape list saved last, by its frame. */
    private static final java.util.Map<Integer, Object> savedLists = new java.util.HashMap<>();

    private final Dispatcher dispatcher = new Dispatcher();
    private final SessionState sessionState = new SessionState();
    private final MenuRecorder menuRecorder = new MenuRecorder();

    public static AppCore getInstance() {
        return INSTANCE;
    }

    private static Context context() {
        return ActivityThread.currentApplication();
    }

    // ---- requests (MiddlewareProxy.request) ----

    public static void request(int frameId, int pageId, int instanceId, String text) {
        MiddlewareProxy.request(frameId, pageId, instanceId, text);
    }

    public static void sendRequest(int frameId, int pageId, int instanceId, String text) {
        request(frameId, pageId, instanceId, text);
    }

    public static void postRequest(int frameId, int pageId, int instanceId, String text) {
        request(frameId, pageId, instanceId, text);
    }

    public static void requestData(int frameId, int pageId, int instanceId, String text) {
        request(frameId, pageId, instanceId, text);
    }

    public static void sendDataRequest(int frameId, int pageId, int instanceId, String text) {
        request(frameId, pageId, instanceId, text);
    }

    public static void forceRequest(int frameId, int pageId, int instanceId, String text) {
        request(frameId, pageId, instanceId, text);
    }

    public static void refreshData(int frameId, int pageId, int instanceId, String text) {
        request(frameId, pageId, instanceId, text);
    }

    public static void refreshRequest(int frameId, int pageId, int instanceId, String text) {
        request(frameId, pageId, instanceId, text);
    }

    public static void requestRefresh(int frameId, int pageId, int instanceId, String text) {
        request(frameId, pageId, instanceId, text);
    }

    public static void sendRefreshRequest(int frameId, int pageId, int instanceId, String text) {
        request(frameId, pageId, instanceId, text);
    }

    public static void requestUpdate(int frameId, int pageId, int instanceId, String text) {
        request(frameId, pageId, instanceId, text);
    }

    public static void sendUpdateRequest(int frameId, int pageId, int instanceId, String text) {
        request(frameId, pageId, instanceId, text);
    }

    /** A request that no waiting view or busy dialog goes with. */
    public static void requestSilently(int frameId, int pageId, int instanceId, String text) {
        MiddlewareProxy.requestInBackGround(frameId, pageId, instanceId, 1, text, false);
    }

    public static void sendRequestWithFlag(int frameId, int pageId, int instanceId, String text, boolean needLogin) {
        MiddlewareProxy.request(frameId, pageId, instanceId, text, needLogin, false);
    }

    /** A binary packet (the trading login's): its bytes from offset go as the request's text. */
    public static void sendData(int frameId, int pageId, int instanceId, byte[] data, int offset, int length,
                                boolean needLogin) {
        sendRequestWithFlag(frameId, pageId, instanceId,
                new String(data, offset, length, java.nio.charset.StandardCharsets.ISO_8859_1), needLogin);
    }

    /** Puts a request in the buffer; it leaves with the next flush. */
    public static void addRequest(int frameId, int pageId, int instanceId, String text) {
        MiddlewareProxy.addRequestToBuffer(frameId, pageId, instanceId, text);
    }

    /** Stops the frame's real-time data. */
    public static void stopAutoRefresh(int frameId) {
        MiddlewareProxy.requestStopRealTimeData(frameId);
    }

    /** Drops the frame's requests that wait in the buffer. */
    public static void clearRequests(int frameId) {
        MiddlewareProxy.requestStopRealTimeData(frameId);
    }

    // ---- actions (MiddlewareProxy.executorAction) ----

    public static void doAction(ActionParam action) {
        MiddlewareProxy.executorAction(action);
    }

    public static void execute(ActionParam action) {
        MiddlewareProxy.executorAction(action);
    }

    public static void executeAction(ActionParam action) {
        MiddlewareProxy.executorAction(action);
    }

    /**
     * The older pages' other names for running an action: a FrameOperation opens its frame, a
     * ClickMessage (a dialog page's OK or Cancel) goes back one page, as any goto action does.
     */
    public static void dispatch(ActionParam action) {
        MiddlewareProxy.executorAction(action);
    }

    /** Saves the stocks of a list that the stock page pages through (DdeRequest). */
    public static void dispatch(TitleLabelListStruct stocks) {
        setOrderParams(stocks);
    }

    public static void dispatchFrameOperation(ActionParam action) {
        MiddlewareProxy.executorAction(action);
    }

    public static void executeFrameOperation(ActionParam action) {
        MiddlewareProxy.executorAction(action);
    }

    public static void executeClickMessage(ActionParam action) {
        MiddlewareProxy.executorAction(action);
    }

    public static void executeRequest(ActionParam action) {
        MiddlewareProxy.executorAction(action);
    }

    public static void gotoFrame(ActionParam action) {
        MiddlewareProxy.executorAction(action);
    }

    public static void handleFrameOperation(ActionParam action) {
        MiddlewareProxy.executorAction(action);
    }

    public static void postClickMessage(ActionParam action) {
        MiddlewareProxy.executorAction(action);
    }

    public static void postMessage(ActionParam action) {
        MiddlewareProxy.executorAction(action);
    }

    public static void send(ActionParam action) {
        MiddlewareProxy.executorAction(action);
    }

    /** Sends a receiver's own request (the operator login's LoginTask). */
    public static void send(DataReceiver receiver) {
        receiver.request();
    }

    public static void sendFrame(ActionParam action) {
        MiddlewareProxy.executorAction(action);
    }

    public static void sendFlaggedFrame(ActionParam action) {
        MiddlewareProxy.executorAction(action);
    }

    public static void sendRequest(ActionParam action) {
        MiddlewareProxy.executorAction(action);
    }

    public static void a(ActionParam action) {
        MiddlewareProxy.executorAction(action);
    }

    /** Runs the actions that pages send (Request and the other goto actions). */
    public static class Dispatcher {
        public void send(ActionParam action) {
            MiddlewareProxy.executorAction(action);
        }
    }

    public Dispatcher getDispatcher() {
        return dispatcher;
    }

    // ---- the user ----

    /** The older pages' statistics recorder (their clicks and touches by key). */
    public static StatCollector getStatCollector() {
        return StatCollector.getInstance();
    }

    /** The same recorder under the market sort dialog's name (AssociatedExpandableList.saveSelect). */
    public static StatCollector getStatRecorder() {
        return getStatCollector();
    }

    public static UserInfo getUserInfo() {
        return UserInfo.getInstance();
    }

    public static UserInfo j() {
        return UserInfo.getInstance();
    }

    // ---- the charts ----

    private static final DataCache DATA_CACHE = new DataCache();

    /** The self-stock list's last answer (SelfcodeTable: DataCache.put / get) under the same cache. */
    public static DataCache getDataCache() {
        return DATA_CACHE;
    }

    /** The menu of the settings under id: the settings hold no menu for the chart units' indicators. */
    public static MenuConfig getMenuConfig(int id) {
        return null;
    }

    /** The session of the signed-in user: a page that sees it expire marks it invalid. */
    public static class SessionState {
        private boolean sessionValid = true;

        /** The user's id as a number; 0 for the temporary user or an id that is no number. */
        public int getUserId() {
            try {
                return Integer.parseInt(MiddlewareProxy.getUserId());
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        public void setSessionValid(boolean valid) {
            sessionValid = valid;
        }

        public boolean isSessionValid() {
            return sessionValid;
        }
    }

    public SessionState getSessionState() {
        return sessionState;
    }

    // ---- the user's stocks (MiddlewareProxy's list) ----

    public static boolean isSelfStock(String code) {
        return MiddlewareProxy.isSelfStock(code);
    }

    public static boolean isInWatchlist(String code) {
        return MiddlewareProxy.isSelfStock(code);
    }

    public static String[] getSelfStockCodes() {
        return MiddlewareProxy.getSelfCodeList();
    }

    /**
     * Adds the stock to the user's list; true when it was not in it. The index and sector page's
     * headline (GuzhiHeadline) hands the stock's market id where the other pages hand its name.
     */
    public static boolean addSelfStock(int frameId, int instanceId, String code, String name) {
        boolean market = com.evtanix.util.HexinUtils.isMarketIdAvailable(name);
        return MiddlewareProxy.addSelfStock(code, market ? name : null, market ? null : name);
    }

    public static boolean addToWatchlist(int frameId, int instanceId, String code, String name) {
        return addSelfStock(frameId, instanceId, code, name);
    }

    public static boolean handleStockPairAction(int frameId, int instanceId, String code, String name) {
        return addSelfStock(frameId, instanceId, code, name);
    }

    /** Takes the stock off the user's list; true when it was in it. */
    public static boolean removeSelfStock(int frameId, int instanceId, String code) {
        return MiddlewareProxy.removeSelfStock(code);
    }

    public static boolean removeFromWatchlist(int frameId, int instanceId, String code) {
        return removeSelfStock(frameId, instanceId, code);
    }

    public static boolean handleStockAction(int frameId, int instanceId, String code) {
        return removeSelfStock(frameId, instanceId, code);
    }

    public static boolean submitStockCode(int frameId, int instanceId, String code) {
        return removeSelfStock(frameId, instanceId, code);
    }

    public static void addSelfStockChangeListener(Object listener) {
        MiddlewareProxy.addSelfStockChangeListener(listener);
    }

    public static void registerListener(Object listener) {
        MiddlewareProxy.addSelfStockChangeListener(listener);
    }

    public static void removeSelfStockChangeListener(Object listener) {
        MiddlewareProxy.removeSelfStockChangeListener(listener);
    }

    public static void unregisterListener(Object listener) {
        MiddlewareProxy.removeSelfStockChangeListener(listener);
    }

    /** A page changed the user's list by itself: the listeners hear it. */
    public static void notifySelfStockChanged() {
        MiddlewareProxy.notifySelfStockChanged(true, null);
    }

    public static void refreshSelfStocks() {
        MiddlewareProxy.notifySelfStockChanged(true, null);
    }

    /** Gold and silver spot contracts (上海黄金交易所: Au, Ag and their T+D forms) take no self-stock menu. */
    public static boolean isGoldSilver(String code) {
        return code != null && (code.startsWith("Au") || code.startsWith("Ag") || code.startsWith("AU")
                || code.startsWith("AG"));
    }

    /** Whether the code is an index's (Shanghai 1A0001 ..., Shenzhen 399001 ...): it takes no self-stock button. */
    public static boolean isIndex(String code) {
        return code != null && (code.startsWith("399") || code.startsWith("1A") || code.startsWith("1B"));
    }

    // ---- searches ----

    /** Records a stock that the user searched for. */
    public static void recordSearch(String code) {
        record("search:" + code);
    }

    /** Inflates the pages' shared views (a list's progress footer) in the activity in front. */
    public static ViewFactory getViewFactory() {
        return new ViewFactory(MiddlewareProxy.getCurrentActivity());
    }

    // ---- the app's settings, flags and texts ----

    public static SharedPreferences getConfig() {
        return context().getSharedPreferences(CONFIG_SP, Context.MODE_PRIVATE);
    }

    public static SharedPreferences getAppConfig() {
        return getConfig();
    }

    public static SharedPreferences getPreferences() {
        return getConfig();
    }

    /** A configuration value by its key; null when the configuration has none. */
    public static String getConfig(String key) {
        return getConfigValue(key);
    }

    public static String getConfigValue(String key) {
        String text = text(key);
        text = text != null ? text : getConfig().getString(key, null);
        return text != null ? text : curveSetting(key);
    }

    private static Properties curveSettings;

    /** The chart layouts' settings (CurveLayout; res/raw/curve.properties, CurveLayout.CURVEPROPERTIES). */
    private static synchronized String curveSetting(String key) {
        if (curveSettings == null) {
            curveSettings = new Properties();
            try (Reader in = new InputStreamReader(context().getResources().openRawResource(R.raw.curve),
                    StandardCharsets.UTF_8)) {
                curveSettings.load(in);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return curveSettings.getProperty(key);
    }

    public static String getConfigString(String key) {
        return getConfigValue(key);
    }

    public static String getText(String key) {
        return getConfigValue(key);
    }

    public static String getMessage(String key) {
        return getConfigValue(key);
    }

    public static String getStringById(String key) {
        return getConfigValue(key);
    }

    public static String getString(String key) {
        return getConfigValue(key);
    }

    public static String getUrl(String key) {
        return getConfigValue(key);
    }

    private static String text(String key) {
        for (int i = 0; i < TEXT_KEYS.length; i++) {
            if (TEXT_KEYS[i].equals(key)) {
                return context().getString(TEXT_IDS[i]);
            }
        }
        return null;
    }

    /** Sets a flag that a page keeps (a popup that was shown ...). */
    public static void setFlag(String key, boolean value) {
        context().getSharedPreferences(FLAGS_SP, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }

    public static void saveBoolean(String key, boolean value) {
        setFlag(key, value);
    }

    /** Whether the flag is set. */
    public static boolean isFlagSet(String key) {
        return context().getSharedPreferences(FLAGS_SP, Context.MODE_PRIVATE).getBoolean(key, false);
    }

    /** The app's configuration as numbers (level_2_tittle ...): a(key, default). */
    public static class IntSettings {
        public int a(String key, int defaultValue) {
            return getConfig().getInt(key, defaultValue);
        }
    }

    public static IntSettings p() {
        return new IntSettings();
    }

    /** A file of the app's own storage, written from the start; null when it can't be opened. */
    public static OutputStream openOutputStream(String name) {
        try {
            return context().openFileOutput(name, Context.MODE_PRIVATE);
        } catch (FileNotFoundException e) {
            return null;
        }
    }

    /** A file of the app's own storage to read; null when there is none. */
    public static InputStream openInputStream(String name) {
        try {
            return context().openFileInput(name);
        } catch (FileNotFoundException e) {
            return null;
        }
    }

    /** The market of a stock code as the quote server numbers it: Shanghai 17, Shenzhen 33. */
    public static String c(String code) {
        if (code == null || code.length() != 6) {
            return null;
        }
        char first = code.charAt(0);
        return first == '6' || first == '5' || first == '9' ? "17" : "33";
    }

    /** The frame of the last landscape list that saved its stocks; -1 with none. */
    public static int getSavedListFrameId() {
        return lastFrameId;
    }

    // ---- the stock lists that a list leaves for the page it opens ----

    public static void saveTitleLabelList(Object struct, int frameId) {
        saveTitleLabelListStruct(struct, frameId);
    }

    public static synchronized void saveTitleLabelListStruct(Object struct, int frameId) {
        lastFrameId = frameId;
        savedLists.put(frameId, struct);
        MiddlewareProxy.saveTitleLabelListStruct(struct);
    }

    /** The stock list that the landscape list of the frame saved; null when it saved none. */
    @SuppressWarnings("unchecked")
    public static synchronized <T> T getSavedList(int frameId) {
        return (T) savedLists.get(frameId);
    }

    public static void saveStruct(Object struct, int frameId) {
        saveTitleLabelListStruct(struct, frameId);
    }

    /**
     * A list leaves its stocks (names, codes and the row clicked) for the page that it opens, under
     * each list's own name: they are the stock list that the opened page switches through.
     */
    public static void setOrderParams(Object stocks) {
        MiddlewareProxy.saveTitleLabelListStruct(stocks);
    }

    public static void setSelectResult(Object stocks) {
        MiddlewareProxy.saveTitleLabelListStruct(stocks);
    }

    public static void setIndexSelection(Object stocks) {
        MiddlewareProxy.saveTitleLabelListStruct(stocks);
    }

    public static void sendRequest(TitleLabelListStruct stocks) {
        MiddlewareProxy.saveTitleLabelListStruct(stocks);
    }

    public static void setFlipInfo(Object stocks) {
        MiddlewareProxy.saveTitleLabelListStruct(stocks);
    }

    public static void sendSelection(Object stocks) {
        MiddlewareProxy.saveTitleLabelListStruct(stocks);
    }

    // ---- statistics (counted on the device) ----

    /** Counts menu items chosen and page periods picked. */
    public static class MenuRecorder {
        public void recordMenuClick(int itemId) {
            AppCore.record("menu:" + itemId);
        }

        public void record(int itemId) {
            AppCore.record("menu:" + itemId);
        }

        public void onMenuItemSelected(int itemId) {
            AppCore.record("menu:" + itemId);
        }
    }

    public static MenuRecorder getMenuStatistics() {
        return INSTANCE.menuRecorder;
    }

    public static MenuRecorder getStatistics() {
        return INSTANCE.menuRecorder;
    }

    public static MenuRecorder getMenuController() {
        return INSTANCE.menuRecorder;
    }

    public void recordMenuAction(int period) {
        record("period:" + period);
    }

    /** Records how long a list's request took until its data was drawn (the finished timer). */
    public static void reportTiming(Object timer) {
        record("timing:" + timer);
    }

    public static void releaseTimer(Object timer) {
        record("timing:" + timer);
    }

    public static void recordTimer(Object timer) {
        record("timing:" + timer);
    }

    /** Counts a visit to a web page of a list: its sequence number, part and time. */
    public static void recordVisit(int seq, String part, long uptime) {
        record("visit:" + part + ":" + seq + ":" + uptime);
    }

    /** Statistics go with the user's recorded steps (MiddlewareProxy.saveBehaviorStr). */
    private static void record(String entry) {
        MiddlewareProxy.saveBehaviorStr(entry);
    }
}
