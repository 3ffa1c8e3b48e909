package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

/**
 * The Hong Kong and US trading account's settings as its holdings page (HkUsTradeChichangPersonalCapital)
 * reads them: the active account's trade mode (its account type: 3 US stocks, 4 Hong Kong stocks)
 * and its broker (the account's qs id, 900xx).
 */
public final class TradeConfig {

    private TradeConfig() {
    }

    /** The active account's trade mode; -1 without an account or a numeric type. */
    public static int getTradeMode() {
        AccountInfo account = AccountManager.getInstance().getActiveAccount();
        try {
            return account == null ? -1 : Integer.parseInt(account.getAccountType());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** The active account's broker code, null without an account. */
    public static String getBrokerCode() {
        AccountInfo account = AccountManager.getInstance().getActiveAccount();
        return account == null ? null : account.getQsid();
    }

    /** The statistics key of a tap: name, with the broker code in its %s where it has one. */
    public static String getStatKey(String name, String brokerCode) {
        return name.contains("%s") ? String.format(name, brokerCode) : name;
    }

    /**
     * The title of the available funds takes the account's fund status that the holdings' answer
     * gives (ext 2943, such as "可用" or "可取"), where it gives one.
     */
    public static void applyAvailableStatus(String status, String brokerCode, TextView title, Context context,
            boolean moni) {
        if (title != null && !TextUtils.isEmpty(status)) {
            title.setText(status);
        }
    }
}
