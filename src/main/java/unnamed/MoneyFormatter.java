package unnamed;

import java.util.Locale;

/** Money as the trading pages show it: thousands separated, two decimals (12,345.60). */
public class MoneyFormatter {

    public static String formatMoney(Double money) {
        if (money == null) {
            return "--";
        }
        return String.format(Locale.US, "%,.2f", money);
    }
}
