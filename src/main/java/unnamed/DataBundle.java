package unnamed;

import android.util.SparseArray;
import android.util.SparseIntArray;

/** One stock's quote fields: a value and a colour per data id. */
public class DataBundle {

    private final SparseArray<String> values = new SparseArray<String>();

    private final SparseIntArray colors = new SparseIntArray();

    public void put(int dataId, String value) {
        values.put(dataId, value);
    }

    public void put(int dataId, int color) {
        colors.put(dataId, color);
    }

    public String getValue(int dataId) {
        return values.get(dataId);
    }

    public int getColor(int dataId) {
        return colors.get(dataId, -1);
    }

    /** The number of data ids that hold a value. */
    public int size() {
        return values.size();
    }
}
