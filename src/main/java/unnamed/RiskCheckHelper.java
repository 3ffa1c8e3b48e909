package unnamed;

import android.app.Dialog;
import android.content.Context;

/**
 * The margin account's risk notice, which the server gave with its login (AccountInfo.getRiskInfo):
 * check shows it for the user to read, clear closes it when the page goes.
 */
public final class RiskCheckHelper {

    /** The page that the check runs on; it shows the guide of the account's bind or fingerprint login. */
    public interface Callback {
        void showBindingManageGuide(boolean isFinger);
    }

    private static Dialog dialog;

    private RiskCheckHelper() {
    }

    public static void check(Context context) {
        AccountInfo account = AccountFactory.getAccount(119);
        if (account == null || !AccountFactory.needRiskCheck(account)) {
            return;
        }
        clear();
        dialog = DialogBuilder.createTipsDialog(context, context.getString(R.string.common_warn), account.getRiskInfo(),
                context.getString(R.string.tips_confim));
        if (dialog != null) {
            dialog.findViewById(R.id.tv_confimbut).setOnClickListener(v -> clear());
            dialog.show();
        }
    }

    public static void clear() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
