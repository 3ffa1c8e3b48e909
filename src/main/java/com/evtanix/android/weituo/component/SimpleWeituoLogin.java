package com.evtanix.android.weituo.component;

/**
 * What the trading pages hand to a trade account's login (BindingManager, AccountManager): the
 * login's parameters, the tip or message that goes with it, and the callback that hears it
 * succeed.
 */
public class SimpleWeituoLogin {

    /** A bound account's login: its type (1 a login, 2 a changed password, 32 ...) and message. */
    public static class LoginParam {
        public int type;
        public String message;
    }

    /** A login that a page asks for: how it logs in, what it shows, and who hears it. */
    public static class LoginParams {
        public int type;
        public int loginType;
        public int loginMode;
        public String message;
        public boolean needConfirm;
        public boolean showTip;
        public String tipText;
        /** The account to log in (an ActiveComponent), or its number as text. */
        public Object account;
        /** Whether the account's holdings are synced once it is logged in. */
        public boolean isSyncAccount;
        public LoginCallback callback;
    }

    /** Hears the login succeed; a page overrides what it needs. */
    public static class LoginCallback {
        public void onLoginSuccess() {
        }
    }

    /** A tip shown on a trading page: its type and message. */
    public static class TipsData {
        public int type;
        public String message;
    }
}
