package unnamed;

import com.evtanix.android.weituo.data.AbsWTDataItem;

import java.util.Hashtable;

/** A trading account's kept answers, one item of each kind (AbsWTDataItem.getType: 1 holdings, 4 today's deals ...). */
public class WTDataTable {

    private final Hashtable<Integer, AbsWTDataItem> items = new Hashtable<>();

    /** Keeps item in the place of its kind. */
    public void putItem(AbsWTDataItem item) {
        if (item != null) {
            items.put(item.getType(), item);
        }
    }

    public Hashtable<Integer, AbsWTDataItem> getItems() {
        return items;
    }

    /** The kept items by kind: the table's own map, or a copy of it. */
    public Hashtable<Integer, AbsWTDataItem> getItems(boolean copy) {
        return copy ? new Hashtable<>(items) : items;
    }
}
