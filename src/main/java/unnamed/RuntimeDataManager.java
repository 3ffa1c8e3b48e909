package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The data that the pages leave for each other while the app runs (MiddlewareProxy
 * .getmRuntimeDataManager()): the stock a trading page last used, the account and tab a page
 * showed, the simulated-trading accounts, the area code picked for a phone login, flags of the
 * settings pages. Nothing is kept beyond the run. Where the code sets a value under one name and
 * reads it under another, both names reach the same value (noted at each).
 */
public class RuntimeDataManager {

    private final Map<String, Object> values = new HashMap<>();
    private final Map<String, String> kefuNumMap = new HashMap<>();
    private final Map<String, String> smsCodeMap = new HashMap<>();
    private final CfqConfig cfqConfig = new CfqConfig();
    private final CurveRuntimeDataStruct curveRuntimeDataStruct = new CurveRuntimeDataStruct();

    /** How the curve pages adjust prices for rights (复权): 0 none, 1 forward, 2 backward. */
    public static class CfqConfig {
        private int cfqState;

        public int getCfqState() {
            return cfqState;
        }
    }

    private synchronized void put(String key, Object value) {
        values.put(key, value);
    }

    @SuppressWarnings("unchecked")
    private synchronized <T> T get(String key) {
        return (T) values.get(key);
    }

    private boolean flag(String key, boolean defaultValue) {
        Boolean value = get(key);
        return value == null ? defaultValue : value;
    }

    private int number(String key, int defaultValue) {
        Integer value = get(key);
        return value == null ? defaultValue : value;
    }

    // ---- stocks ----

    /** The stock that a page hands on (an EQBasicStockInfo, StockInfo or RuntimeDataManager2). */
    public void setStockInfo(Object stockInfo) {
        put("stockInfo", stockInfo);
    }

    public <T> T getStockInfo() {
        return get("stockInfo");
    }

    /** The stock that the trading page last used (saveTransactionStock, read as getLastStock). */
    public void saveTransactionStock(Object stockInfo) {
        put("lastStock", stockInfo);
    }

    public <T> T getLastStock() {
        return get("lastStock");
    }

    public void setLastGgtStockInfo(Object stockInfo) {
        put("lastGgtStock", stockInfo);
    }

    public <T> T getLastGgtStockInfo() {
        return get("lastGgtStock");
    }

    /** The stock's trading flags as the server gave them; 0 when none are known. */
    public int getStockFlags(String code) {
        return number("stockFlags:" + code, 0);
    }


    /** The volume done of a stock that the quote header last showed. */
    public void saveStockData(String code, String volumeDone) {
        put("stockData:" + code, volumeDone);
    }

    public void setBuyCode(String code) {
        put("buyCode", code);
    }

    public void setSellCode(String code) {
        put("sellCode", code);
    }

    /**
     * The option that an option page hands on to the option trading pages, with what to do with
     * it (7, 8, 9: buy, sell, cancel). The pages read it as the pending option, the runtime stock
     * and the current stock; setRuntimeStock(null) clears it once used.
     */
    public void setRuntimeStock(Object stock) {
        put("runtimeStock", stock);
    }

    /** Keeps an order that waits for its account's login (RuntimeDataRequest). */
    public void addRequest(RuntimeDataRequest request) {
        put("runtimeDataRequest", request);
    }

    public <T> T getRuntimeStock() {
        return get("runtimeStock");
    }

    public int getRuntimeType() {
        return number("runtimeType", 0);
    }

    public <T> T getPendingOption() {
        return getRuntimeStock();
    }

    public int getPendingOptionType() {
        return getRuntimeType();
    }

    public <T> T getCurrentStockInfo() {
        return getRuntimeStock();
    }

    public int getCurrentType() {
        return getRuntimeType();
    }

    public void setRuntimeData(RuntimeDataManager2 stock) {
        put("runtimeData", stock);
    }

    public void setRuntimeParam(RuntimeParam param) {
        put("runtimeParam", param);
    }

    /** The request that the welcome page runs after it (-1: none). */
    public int getRequestType() {
        return number("requestType", -1);
    }

    public void setRequestType(int type) {
        put("requestType", type);
    }

    public void setPageSwitchAction(PageSwitchAction action) {
        put("pageSwitchAction", action);
    }

    // ---- accounts ----

    public void setAccount(ActiveComponent account) {
        put("account", account);
    }

    public void setPageIndex(int index) {
        put("pageIndex", index);
    }

    public void setSelectedIndex(int index) {
        put("selectedIndex", index);
    }

    public void setSelectedTabIndex(int index) {
        put("selectedIndex", index);
    }

    /** The simulated-trading accounts that the login page read. */
    public void setMoniAccounts(List<?> accounts) {
        put("moniAccounts", accounts);
    }

    /** The same list instance that was set (the page keeps adding to it). */
    @SuppressWarnings("rawtypes")
    public List getMoniAccounts() {
        return get("moniAccounts");
    }

    @SuppressWarnings("rawtypes")
    public ArrayList T() {
        List accounts = getMoniAccounts();
        return accounts == null || accounts instanceof ArrayList ? (ArrayList) accounts : new ArrayList(accounts);
    }

    /** Each simulated account's statistics, by its branch (S() reads them in the older page). */
    public void setMoniStats(HashMap<?, ?> stats) {
        put("moniStats", stats);
    }

    @SuppressWarnings("rawtypes")
    public HashMap getMoniStats() {
        return get("moniStats");
    }

    @SuppressWarnings("rawtypes")
    public HashMap S() {
        return getMoniStats();
    }


    /** The simulated-trading account in use (null: none). */
    public void setMoniAccount(Object account) {
        put("moniAccount", account);
    }

    public <T> T getMoniAccount() {
        return get("moniAccount");
    }

    public <T> T R() {
        return getMoniAccount();
    }


    public <T> T B() {
        return get("moniParams");
    }

    public int C() {
        return number("moniTarget", 0);
    }

    /** Whether the simulated account's phone is verified (E() in the older page). */
    public boolean isVerified() {
        return flag("verified", false);
    }


    public boolean E() {
        return isVerified();
    }

    /** What the broker offers for margin trading (the margin page keeps it for its later jumps). */
    public void setSupportApplyInfo(Object info) {
        put("supportApplyInfo", info);
    }

    public <T> T getSupportApplyInfo() {
        return get("supportApplyInfo");
    }

    public void setMatchList(ArrayList<?> matches) {
        put("matchList", matches);
    }


    /** The simulated-trading match chosen (null: none). */
    public void setSelectedMatch(Object match) {
        put("selectedMatch", match);
    }

    public <T> T getSelectedMatch() {
        return get("selectedMatch");
    }

    public boolean isSdkLogin() {
        return flag("sdkLogin", false);
    }


    /** What the trading settings offer (WT_MM_SETTING ...), as the broker's configuration lists it. */
    public boolean hasCapability(String name) {
        return flag("capability:" + name, false);
    }


    /** Whether a value was left under the name ("moni": simulated trading is open). */
    public synchronized boolean hasValue(String name) {
        return values.get(name) != null;
    }


    // ---- login pages ----

    /** The area that the user picked for a phone login; read once, then cleared with null. */
    public void setCountryCode(Object code) {
        put("countryCode", code);
    }

    public void setSelectedCountryCode(Object code) {
        put("countryCode", code);
    }

    public <T> T getSelectedCountryCode() {
        return get("countryCode");
    }

    /** The service phone numbers that the server gave, by their keys. */
    public Map<String, String> getKefuNumMap() {
        return kefuNumMap;
    }

    public boolean isKefuNumUpdated() {
        return flag("kefuNumUpdated", false);
    }

    public void setKefuNumUpdated(boolean updated) {
        put("kefuNumUpdated", updated);
    }

    /** The numbers that a register SMS goes to, by carrier. */
    public Map<String, String> getSmsCodeMap() {
        return smsCodeMap;
    }

    public void setAuthState(Boolean state) {
        put("authState", state);
    }

    public void setBindMobileFlag(boolean bind) {
        put("bindMobile", bind);
    }

    public void setLoginPageShowing(boolean showing) {
        put("loginPageShowing", showing);
    }

    // ---- settings and pages ----

    /** Whether the ad of the Hong Kong (Gg) and US (Mg) stock pages shows; until it is closed. */
    public boolean isGgAdShow() {
        return flag("ggAdShow", true);
    }

    public void setGgAdShow(boolean show) {
        put("ggAdShow", show);
    }

    public boolean isMgAdShow() {
        return flag("mgAdShow", true);
    }

    public void setMgAdShow(boolean show) {
        put("mgAdShow", show);
    }

    /** Whether the market robot's limit-up analysis shows (HangqingZTAnalysis). */
    public boolean isZtAnalysisOpened() {
        return flag("ztAnalysisOpened", false);
    }

    public void setZtAnalysisOpened(boolean opened) {
        put("ztAnalysisOpened", opened);
    }

    public boolean isRecommendDataChanged() {
        return flag("recommendChanged", false);
    }

    public void setRecommendDataChanged(boolean changed) {
        put("recommendChanged", changed);
    }

    /** An indicator setting changed: the curve pages update when the settings page closes. */
    public boolean isTechChanged() {
        return flag("techChanged", false);
    }

    public void setTechChanged(boolean changed) {
        put("techChanged", changed);
    }

    /** The indicator settings wait for the server's answer. */
    public boolean isWaitingForTech() {
        return flag("waitingForTech", false);
    }


    public CfqConfig getCfqConfig() {
        return cfqConfig;
    }

    /** The curve pages' state that the quick settings change. */
    public CurveRuntimeDataStruct getCurveRuntimeDataStruct() {
        return curveRuntimeDataStruct;
    }


    /** The quote servers' description that the connection page shows; null until it is known. */
    public String getAllHangqingInfo() {
        return get("allHangqingInfo");
    }


    /** The app's version as the server knows it. */
    public String getAppVersion() {
        return get("appVersion");
    }


    /** The cookie that the user centre's web page is opened with. */
    public String getUrlCookie() {
        return get("urlCookie");
    }


    public void setWebViewActive(boolean active) {
        put("webViewActive", active);
    }
}
