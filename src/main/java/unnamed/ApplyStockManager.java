package unnamed;

import com.evtanix.android.weituo.apply.mode.ApplyStockInfo;

/**
 * The new-share application reminders, by account, kept in the preferences "sp_weituo_apply_plan"
 * (key: the account, value: "HHmm" and "1" on / "0" off): the current account's plan, and an
 * account's application time.
 */
public class ApplyStockManager {

    static final String SP_NAME = "sp_weituo_apply_plan";
    private static final ApplyStockManager INSTANCE = new ApplyStockManager();

    public static ApplyStockManager getInstance() {
        return INSTANCE;
    }

    /** The plan of the current trading account, or null where it has none. */
    public ApplyPlan getApplyPlan() {
        AccountInfo account = AccountManager.getInstance().getCurrentAccount();
        return account == null ? null : getApplyPlan(account.getAccount());
    }

    public ApplyPlan getApplyPlan(String account) {
        String value = SpHelper.getString(SP_NAME, String.valueOf(account));
        if (value == null || value.length() != 5) {
            return null;
        }
        try {
            return new ApplyPlan(Integer.parseInt(value.substring(0, 2)), Integer.parseInt(value.substring(2, 4)),
                    value.charAt(4) == '1');
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public void saveApplyPlan(String account, ApplyPlan plan) {
        SpHelper.putString(SP_NAME, String.valueOf(account), plan.time() + (plan.isOpened ? "1" : "0"));
    }

    /** The account's application time, from its plan; null where it has none. */
    public ApplyStockInfo getApplyStockInfo(String account) {
        ApplyPlan plan = getApplyPlan(account);
        return plan == null ? null : new ApplyStockInfo(account, plan.time());
    }
}
