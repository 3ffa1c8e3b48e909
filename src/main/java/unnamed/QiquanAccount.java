package unnamed;

/**
 * A stock-option (qiquan) trading account, with its option service's information (the trading
 * part's QiquanInfo), and the ways the pages write its numbers.
 */
public class QiquanAccount extends ActiveComponent {

    private Object qiquanInfo;

    @SuppressWarnings("unchecked")
    public <T> T getQiquanInfo() {
        return (T) qiquanInfo;
    }

    /** An account number with all but its last four digits hidden: ****5678. */
    public static String maskAccount(String account) {
        if (account == null || account.length() <= 4) {
            return account;
        }
        StringBuilder masked = new StringBuilder();
        for (int i = 0; i < account.length() - 4; i++) {
            masked.append('*');
        }
        return masked.append(account.substring(account.length() - 4)).toString();
    }

    /** An account number without the spaces around it. */
    public static String formatAccount(String account) {
        return account == null ? "" : account.trim();
    }

    /** An option's code as shown: its letters upper case, without spaces. */
    public static String formatStockCode(String code) {
        return code == null ? "" : code.trim().toUpperCase(java.util.Locale.US);
    }
}
