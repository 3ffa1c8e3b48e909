package unnamed;

/** Keeps the last order error that the server gave an account (AccountDataStore, key "order_error"). */
public class OrderErrorHelper {

    public static final String KEY = "order_error";

    public static void markError(AccountInfo account, String message) {
        if (account != null) {
            AccountDataStore.getInstance().saveValue(account, KEY, message);
        }
    }
}
