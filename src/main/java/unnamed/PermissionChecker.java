package unnamed;

import android.text.TextUtils;

/**
 * Whether an account may go on to a guarded trading page (the password change of a broker on the
 * risk list, RiskConfig): an account without its risk assessment is held back.
 */
public class PermissionChecker {

    private static final PermissionChecker INSTANCE = new PermissionChecker();

    public static PermissionChecker getInstance() {
        return INSTANCE;
    }

    public boolean shouldBlock(AccountInfo account) {
        return account == null || TextUtils.isEmpty(account.getRiskInfo());
    }
}
