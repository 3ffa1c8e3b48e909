package unnamed;

import android.content.Context;

import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

/**
 * The first page's tab state: the one-shot requests to open the fund tab or to go back to the stock
 * tab on the next foreground (set by other pages, cleared by FirstPageContainer), the two tabs'
 * titles, and whether the fund tab was seen (its tip shows until then).
 */
public class FirstPageState {

    private static final String SP_NAME = "sp_hexin_new";
    private static final String KEY_FUND_TAB_SEEN = "firstpage_fund_tab_seen";

    private static volatile boolean financialJump;
    private static volatile boolean stockResetRequest;

    public static boolean hasFinancialJump() {
        return financialJump;
    }

    public static void setFinancialJump(boolean jump) {
        financialJump = jump;
    }

    public static boolean hasStockResetRequest() {
        return stockResetRequest;
    }

    public static void setStockResetRequest(boolean reset) {
        stockResetRequest = reset;
    }

    /** The titles of the stock and the fund tab. */
    public String[] getTabs() {
        Context context = HexinApplication.getAppContext();
        return new String[] {context.getString(R.string.firstpage_tab_stock_title),
                context.getString(R.string.firstpage_tab_fund_title)};
    }

    /** The fund tab was opened: its tip no longer shows. */
    public void resetState() {
        SpHelper.putBoolean(SP_NAME, KEY_FUND_TAB_SEEN, true);
    }

    /** Whether the fund tab's tip still shows (the user has not opened the tab yet). */
    public boolean isTipShown() {
        return !SpHelper.getBoolean(SP_NAME, KEY_FUND_TAB_SEEN, false);
    }
}
