package unnamed;

import android.text.TextUtils;

import com.evtanix.android.weituo.data.AbsWTDataItem;
import com.evtanix.middleware.MiddlewareProxy;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The capital pages' accounts: the trading accounts whose capital is synced and those that are
 * not yet, the current one, the fund (melretor) account, each account's kept answers, the pages'
 * history of tags, and the formats that the pages show numbers in. The pages open an account's
 * capital (frame 2250, the account as parameter 51), the account list (2644) or the login that
 * binds an account (2602).
 */
public final class RzrqUtils {

    public static final int CAPITAL_FRAME_ID = 2250;
    public static final int ACCOUNT_LIST_FRAME_ID = 2644;
    public static final int BIND_FRAME_ID = 2602;
    public static final int PARAM_ACCOUNT = 51;
    /** The least time between two automatic syncs, in milliseconds. */
    public static final long AUTO_SYNC_INTERVAL = 5 * 60 * 1000;

    public static boolean debugEnabled;

    private static final List<ActiveComponent> SYNCED = new ArrayList<>();
    private static final List<ActiveComponent> UNSYNCED = new ArrayList<>();
    private static final Map<ActiveComponent, WTDataTable> DATA = new HashMap<>();
    private static final Map<String, Object> ZC_YK_DATA = new HashMap<>();
    private static final List<String> RECORDS = new ArrayList<>();
    private static final List<String> HISTORY = new ArrayList<>();
    private static ActiveComponent current;
    private static String pendingAccount;
    private static String currentTag;
    private static String melretorAccount;
    private static long lastSyncTime;

    private RzrqUtils() {
    }

    // Accounts.

    /** All accounts: the synced ones, then those not synced yet. */
    public static List<ActiveComponent> getAccounts() {
        List<ActiveComponent> all = new ArrayList<>(SYNCED);
        all.addAll(UNSYNCED);
        return all;
    }

    public static int getAccountCount() {
        return SYNCED.size() + UNSYNCED.size();
    }

    public static List<ActiveComponent> getSyncedAccounts() {
        return SYNCED;
    }

    public static List<ActiveComponent> getUnSyncedAccounts() {
        return UNSYNCED;
    }

    public static void addSyncedAccount(ActiveComponent account) {
        if (account != null && !SYNCED.contains(account)) {
            UNSYNCED.remove(account);
            SYNCED.add(account);
        }
    }

    public static void removeSyncedAccount(ActiveComponent account) {
        if (SYNCED.remove(account)) {
            UNSYNCED.add(account);
        }
    }

    public static void removeAccount(ActiveComponent account) {
        SYNCED.remove(account);
        UNSYNCED.remove(account);
        DATA.remove(account);
        if (current == account) {
            current = null;
        }
    }

    /** The account that is waiting to be bound, or null. */
    public static String getPendingAccount() {
        return pendingAccount;
    }

    public static boolean isCurrentAccount(ActiveComponent account) {
        return account != null && account == current;
    }

    /**
     * Makes account the current one; one that is not synced yet is bound first where bind is true
     * (through the trading login).
     */
    public static void checkAccount(ActiveComponent account, boolean bind, boolean showPage) {
        if (account == null) {
            return;
        }
        current = account;
        if (!SYNCED.contains(account) && !UNSYNCED.contains(account)) {
            UNSYNCED.add(account);
        }
        if (bind && !SYNCED.contains(account)) {
            startBind(account, showPage, false);
        }
    }

    public static RzrqDetail getRzrqDetail(ActiveComponent account) {
        return account == null ? null : account.getRzrqDetail();
    }

    public static RzrqDetail getDetail(ActiveComponent account) {
        return getRzrqDetail(account);
    }

    /** Margin trading is not supported where the current account has no margin side. */
    public static boolean isRzrqNotSupported() {
        return current == null || current.getRzrqDetail() == null;
    }

    /** The answers kept for account (holdings, capital, today's deals ...), by kind. */
    public static Hashtable<Integer, AbsWTDataItem> getDataTable(ActiveComponent account) {
        return getDataModel(account).getItems();
    }

    /** The table of the answers kept for account. */
    public static WTDataTable getDataModel(ActiveComponent account) {
        WTDataTable table = DATA.get(account);
        if (table == null) {
            table = new WTDataTable();
            DATA.put(account, table);
        }
        return table;
    }

    // Syncing.

    public static void onSyncDone() {
        lastSyncTime = System.currentTimeMillis();
        pendingAccount = null;
    }

    public static boolean shouldAutoSync() {
        return System.currentTimeMillis() - lastSyncTime >= AUTO_SYNC_INTERVAL;
    }

    // The fund (melretor) account.

    public static String getMelretorAccount() {
        return melretorAccount;
    }

    public static String getMelretorUserId() {
        return melretorAccount;
    }

    public static String getCustId() {
        return melretorAccount;
    }

    public static void saveMelretorAccount(String custId) {
        melretorAccount = custId;
    }

    public static void clearMelretorAccount() {
        melretorAccount = null;
        ZC_YK_DATA.clear();
    }

    public static boolean isMelretorSynced() {
        return !TextUtils.isEmpty(melretorAccount) && ZC_YK_DATA.containsKey(melretorAccount);
    }

    /** The asset and profit data kept for account (the misc part's ZcYkData), or null. */
    @SuppressWarnings("unchecked")
    public static <T> T getZcYkData(String account) {
        return (T) ZC_YK_DATA.get(account);
    }

    /** Keeps the fund account's data under its account. */
    public static void saveZcYkData(ZcYkData data) {
        if (data != null && data.account != null) {
            ZC_YK_DATA.put(data.account, data);
        }
    }

    /** A holdings date (yyyyMMdd) as yyyy-MM-dd; another text as it is, null as "". */
    public static String formatDate(String date) {
        if (date == null) {
            return "";
        }
        return date.matches("\\d{8}") ? date.substring(0, 4) + "-" + date.substring(4, 6) + "-" + date.substring(6) : date;
    }

    /** An account's name to show: "--" for none. */
    public static String formatName(String name) {
        return name == null || name.trim().isEmpty() ? "--" : name.trim();
    }

    // Pages.

    private static void open(int frameId, Object account) {
        ActionRequest request = new ActionRequest(1, frameId);
        if (account != null) {
            request.setRuntimeParam(new RuntimeParam2(PARAM_ACCOUNT, account));
        }
        MiddlewareProxy.executorAction(request);
    }

    public static void gotoChiCangDetail(ActiveComponent account) {
        open(CAPITAL_FRAME_ID, account);
    }

    public static void gotoMelretorDetail() {
        open(CAPITAL_FRAME_ID, melretorAccount);
    }

    public static void showNoAccountPage() {
        open(ACCOUNT_LIST_FRAME_ID, null);
    }

    /** Opens the login that binds account to the user. */
    public static void startBind(ActiveComponent account, boolean showPage, boolean auto) {
        if (account != null) {
            pendingAccount = account.getAccount();
        }
        if (showPage) {
            open(BIND_FRAME_ID, account);
        }
    }

    public static void gotoBindPage(ActiveComponent account, boolean showPage, boolean auto) {
        startBind(account, showPage, auto);
    }

    // The pages' history of tags.

    public static List<String> getRecords() {
        return RECORDS;
    }

    public static List<String> getHistory() {
        return HISTORY;
    }

    public static String getCurrentTag() {
        return currentTag;
    }

    /** Goes back to the previous tag of the history. */
    public static void popHistory() {
        currentTag = HISTORY.isEmpty() ? null : HISTORY.remove(HISTORY.size() - 1);
        if (!RECORDS.isEmpty()) {
            RECORDS.remove(RECORDS.size() - 1);
        }
    }

    // Formats.

    /** Two decimals: 1234.5 -> "1234.50". */
    public static String formatDouble(double value) {
        return String.format(Locale.US, "%.2f", value);
    }

    /** Two decimals with thousands separators: 1234.5 -> "1,234.50". */
    public static String formatNumber(double value) {
        return new DecimalFormat("#,##0.00").format(value);
    }

    /** A number's text with thousands separators and two decimals; anything else as it is. */
    public static String formatValue(String value) {
        try {
            return formatNumber(Double.parseDouble(value.trim()));
        } catch (NumberFormatException | NullPointerException e) {
            return value;
        }
    }

    /** A time in milliseconds as "MM-dd HH:mm". */
    public static String formatTime(long time) {
        return new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(new Date(time));
    }
}
