package unnamed;

import java.util.List;

/** The names or the codes of the stocks that a page switches through (CurveCtrl's arrows): a StringList read by index. */
public class StockList extends StringList {

    /** A copy of a list of names or codes; an empty one for null. */
    public static StockList of(List<?> items) {
        StockList list = new StockList();
        for (int i = 0; items != null && i < items.size(); i++) {
            list.add(String.valueOf(items.get(i)));
        }
        return list;
    }

}
