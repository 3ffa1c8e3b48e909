package unnamed;

import android.util.SparseArray;

/**
 * The figures of the pointed K line that the K-line head (PSKlineHeadView) draws, by field id
 * (open, high, low, close, volume ...): each a label and a value with their colours.
 */
public class HeadTextModel {

    private final SparseArray<HeadTextItem> items = new SparseArray<>();

    public void putItem(int id, HeadTextItem item) {
        items.put(id, item);
    }

    /** The field's figure; null when the K line has none. */
    public HeadTextItem getItem(int id) {
        return items.get(id);
    }
}
