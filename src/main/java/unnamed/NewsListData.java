package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A page of a news list: its values (total, pages, currentPage), its columns (seq, title, ctime,
 * source, url, name, code: one text a row) and its rows as models; the list of dataId for the
 * selection key that a page asked for. The listener hears when it changes.
 */
public class NewsListData extends NewsData {

    /** Hears that the list changed. */
    public interface Listener {
        void listModelChanged(NewsListData data);
    }

    private final int dataId;
    private final String key;
    private final String extra;
    protected final Map<String, String> values = new HashMap<>();
    protected final Map<String, String[]> columns = new HashMap<>();
    protected final List<EqModel> items = new ArrayList<>();
    private Listener listener;

    public NewsListData() {
        this(0, "", "");
    }

    public NewsListData(int dataId, String key, String extra) {
        this.dataId = dataId;
        this.key = key;
        this.extra = extra;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public String getValue(String name) {
        return values.get(name);
    }

    /** The column of name, one text a row; an empty one where the list has none. */
    public String[] getValues(String name) {
        String[] column = columns.get(name);
        return column == null ? new String[0] : column;
    }

    /** The number of rows. */
    public int getCount() {
        int count = items.size();
        for (String[] column : columns.values()) {
            count = Math.max(count, column.length);
        }
        return count;
    }

    public EqModel getItem(int index) {
        return index >= 0 && index < items.size() ? items.get(index) : null;
    }
}
