package unnamed;

import com.evtanix.android.bank.manager.FundInfo;

import java.util.Comparator;

/**
 * Orders followed funds by a column: "nav" the net value, any other key the day's rate; "desc"
 * puts the largest first. A value that is no number goes last.
 */
public class OrderComparator implements Comparator<FundInfo> {
    private final String orderKey;
    private final boolean descending;

    public OrderComparator(String orderKey, String orderType) {
        this.orderKey = orderKey;
        this.descending = "desc".equals(orderType);
    }

    @Override
    public int compare(FundInfo first, FundInfo second) {
        double a = value(first);
        double b = value(second);
        if (Double.isNaN(a) || Double.isNaN(b)) {
            return Double.isNaN(a) ? (Double.isNaN(b) ? 0 : 1) : -1;
        }
        return descending ? Double.compare(b, a) : Double.compare(a, b);
    }

    private double value(FundInfo info) {
        String text = "nav".equals(orderKey) ? info.getNav() : info.getRate();
        if (text == null) {
            return Double.NaN;
        }
        try {
            return Double.parseDouble(text.replace("%", "").trim());
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }
}
