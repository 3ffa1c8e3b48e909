package unnamed;

import com.evtanix.plugininterface.StockListModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A holding read from the server's table: each cell by its column id with its colour (put), and the
 * columns that the list shows beside the fixed ones (exColumnIds, exColumnNames, exColumnValues).
 */
public class StockRow extends StockListModel {

    private final Object owner;
    private final Map<Integer, String> values = new HashMap<>();
    private final Map<Integer, Integer> colors = new HashMap<>();

    public List<Integer> exColumnIds = new ArrayList<>();
    public List<String> exColumnNames = new ArrayList<>();
    public List<String> exColumnValues = new ArrayList<>();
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

    /** The colour of each of getData's columns: its cell's, where the row has one, else the default. */
    @Override
    public int[] getDataColorList() {
        int[] colors = super.getDataColorList();
        for (int i = 0; i < COLUMN_IDS.length; i++) {
            if (getColor(COLUMN_IDS[i]) != -1) {
                colors[i] = getColor(COLUMN_IDS[i]);
            }
        }
        return colors;
    }

    /** The holding of code in market, with the cells of its row in table. */
    public void setStockInfo(TableModel table, String code, String market) {
        stockCode = code;
        marketId = market;
        if (table == null) {
            return;
        }
        for (int row = 0; row < table.getRowCount(); row++) {
            if (code != null && code.equals(table.getStockCode(row))) {
                int[] ids = table.getHeaderIds();
                for (int i = 0; ids != null && i < ids.length; i++) {
                    put(ids[i], table.getValueById(row, ids[i]), table.getColor(row, ids[i]));
                }
                stockname = table.getValueById(row, 55);
                return;
            }
        }
    }
}
