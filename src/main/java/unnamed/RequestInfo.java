package unnamed;

/**
 * A binding request of a trading account (BindingCallbackManager): the account, the number of the
 * binding ("0" a new one), the account type, the extra text of the request (build, buildExtra: the
 * margin side's account, branch and broker), the binding type ("1" a login binding), and the
 * result code that the answer gave.
 */
public class RequestInfo {

    public final String account;
    public final String bindingNumber;
    public final int accountType;
    public final String extra;
    public final int bindingType;
    public int resultCode;

    /** account, key, server, binding number, account type, user, extra, -, login data, binding type, cash account. */
    public RequestInfo(String account, String key, String server, String bindingNumber, String accountType,
                       String user, String extra, String unused, String loginData, String bindingType,
                       boolean cashAccount) {
        this(new Object[]{account, key, server, bindingNumber, accountType, user, extra, unused, loginData,
                bindingType, cashAccount});
    }

    /** As above, with the last field a text (sub type, broker name ...). */
    public RequestInfo(String account, String key, String server, String bindingNumber, String accountType,
                       String user, String extra, String unused, String loginData, String bindingType,
                       String last) {
        this(new Object[]{account, key, server, bindingNumber, accountType, user, extra, unused, loginData,
                bindingType, last});
    }

    private RequestInfo(Object[] args) {
        this.account = (String) args[0];
        this.bindingNumber = (String) args[3];
        this.accountType = number((String) args[4]);
        this.extra = (String) args[6];
        this.bindingType = number((String) args[9]);
    }

    private static int number(String text) {
        try {
            return text == null ? 0 : Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The extra text of a margin account's request: its credit account, branch and broker. */
    public static String build(RzrqDetail detail) {
        if (detail == null) {
            return "";
        }
        return "creditAccount=" + nonNull(detail.creditAccount) + "\nyybId=" + nonNull(detail.yybId) + "\nbrokerId="
                + nonNull(detail.brokerId);
    }

    public static String buildExtra(RzrqDetail detail) {
        return build(detail);
    }

    /** The id that queries of the margin account go by. */
    public static String getQueryId(RzrqDetail detail) {
        return detail == null ? null : detail.code;
    }

    private static String nonNull(String text) {
        return text == null ? "" : text;
    }
}
