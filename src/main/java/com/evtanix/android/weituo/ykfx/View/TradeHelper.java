package com.evtanix.android.weituo.ykfx.View;

import unnamed.AccountManager;
import unnamed.ActiveComponent;

import java.util.Iterator;

/**
 * Resets a trade account whose password the broker changed (notice 3054): its login is dropped
 * from the logged-in accounts, so that it logs in again.
 */
public class TradeHelper {
    private static final TradeHelper INSTANCE = new TradeHelper();

    public static TradeHelper getInstance() {
        return INSTANCE;
    }

    /** account: the entry (PositionEntry) or the account the user entered (Account); null resets nothing. */
    public void resetAccount(Object account) {
        String number = numberOf(account);
        if (number == null) {
            return;
        }
        AccountManager manager = AccountManager.getInstance();
        synchronized (manager) {
            for (Iterator<ActiveComponent> it = manager.getAccounts().iterator(); it.hasNext();) {
                if (number.equals(it.next().getAccount())) {
                    it.remove();
                }
            }
        }
    }

    private static String numberOf(Object account) {
        if (account instanceof unnamed.PositionEntry) {
            return ((unnamed.PositionEntry) account).getAccount();
        }
        if (account instanceof unnamed.Account) {
            return ((unnamed.Account) account).getAccountId();
        }
        return null;
    }
}
