package unnamed;

import com.evtanix.plugininterface.StockListModel;

import java.util.HashMap;
import java.util.Map;

/**
 * A holding read from the server's table: each cell by its column id with its colour (put), and the
 * columns that the list shows beside the fixed ones (exColumnIds, exColumnNames, exColumnValues).
 */
public class StockRow extends StockListModel {

    private final Object owner;
    private final Map<Integer, String> values = new HashMap<>();
    private final Map<Integer, Integer> colors = new HashMap<>();

    public int[] exColumnIds;
    public String[] exColumnNames;
    public String[] exColumnValues;
    public String wtAmount;

    public StockRow() {
        this(null);
    }

    /** A row of the list owner. */
    public StockRow(Object owner) {
        this.owner = owner;
    }

    public void put(int id, String value, int color) {
        values.put(id, value);
        colors.put(id, color);
    }

    public String getValue(int id) {
        return values.get(id);
    }

    /** The colour of the cell of id; -1 where the row has none. */
    public int getColor(int id) {
        Integer color = colors.get(id);
        return color == null ? -1 : color;
    }
}
