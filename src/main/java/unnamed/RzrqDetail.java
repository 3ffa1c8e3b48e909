package unnamed;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The margin-trading (rzrq) side of a trading account: its type, broker and branch, the credit
 * account and the name to show, whether it is hidden, and the accounts that stand under it.
 */
public class RzrqDetail implements CreditAccountDetail {

    public int accountType;
    public String code;
    public String brokerId;
    public String yybId;
    public String creditAccount;
    public String displayName;
    public boolean isHidden;
    private final List<ActiveComponent> accounts = new ArrayList<>();

    /** The credit account's number. */
    @Override
    public String getAccount() {
        return creditAccount;
    }

    public List<ActiveComponent> getAccounts() {
        return accounts;
    }

    /** Valid once it names its credit account. */
    public boolean isValid() {
        return !TextUtils.isEmpty(creditAccount);
    }
}
