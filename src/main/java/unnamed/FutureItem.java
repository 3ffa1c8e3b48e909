package unnamed;

import com.evtanix.android.component.OuterFuturesListView;

/**
 * A row of the outer futures list (OuterFuturesListView): the contract's code, name, price, its
 * change and change percent without sign, the sign apart, and the price's colour.
 */
public class FutureItem {

    String code;
    String name;
    String price;
    String change;
    String changePercent;
    String sign;
    int color;

    public FutureItem(OuterFuturesListView list) {
    }

    public static void setCode(FutureItem item, String code) {
        item.code = code;
    }

    public static void setName(FutureItem item, String name) {
        item.name = name;
    }

    public static void setPrice(FutureItem item, String price) {
        item.price = price;
    }

    public static void setChange(FutureItem item, String change) {
        item.change = change;
    }

    public static void setChangePercent(FutureItem item, String changePercent) {
        item.changePercent = changePercent;
    }

    public static void setColor(FutureItem item, int color) {
        item.color = color;
    }

    public static void setSign(FutureItem item, String sign) {
        item.sign = sign;
    }

    /** The row as one line: name, code, price, signed change and change percent. */
    public static String getDisplayText(FutureItem item) {
        return item.name + " " + item.code + " " + item.price + " " + item.sign + item.change + " "
                + item.sign + item.changePercent;
    }
}
