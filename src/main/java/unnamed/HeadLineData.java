package unnamed;

import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.data.mobile.StuffTableStruct;

/**
 * The figures of a time-share chart's head line, one row a field: rows 0 to 2 are the latest
 * price, its change and its change in percent, the rows after them are shown with their names
 * (open, high, low, volume, turnover). Each row holds the field's values and colours of the quote
 * answer; "--" until an answer holds the field.
 */
public class HeadLineData {

    /** Fields by head type: type 3 (indexes) shows no turnover, the others the stock fields. */
    private static final int[] STOCK_IDS = {10, 34821, 34818, 7, 8, 9, 13, 19};
    private static final String[] STOCK_NAMES = {"现", "涨跌", "涨幅", "开", "高", "低", "量", "额"};
    private static final int[] INDEX_IDS = {10, 34821, 34818, 7, 8, 9, 13};
    private static final String[] INDEX_NAMES = {"现", "涨跌", "涨幅", "开", "高", "低", "量"};

    private final int[] fieldIds;
    private final String[] names;
    private final String[][] values;
    private final int[][] colors;

    /** stockInfo: the stock the head shows (its fields don't depend on it). */
    public HeadLineData(EQBasicStockInfo stockInfo, int type) {
        boolean index = type == 3;
        fieldIds = index ? INDEX_IDS : STOCK_IDS;
        names = index ? INDEX_NAMES : STOCK_NAMES;
        values = new String[fieldIds.length][];
        colors = new int[fieldIds.length][];
        clear();
    }

    /** Takes the fields of a quote answer; false when it holds none of them. */
    public boolean update(StuffTableStruct data) {
        boolean updated = false;
        for (int i = 0; data != null && i < fieldIds.length; i++) {
            String[] column = data.getData(fieldIds[i]);
            if (column != null && column.length > 0) {
                values[i] = column;
                int[] color = data.getDataColor(fieldIds[i]);
                colors[i] = color != null && color.length > 0 ? color : new int[] {ThemeColors.COLOR_NEUTRAL};
                updated = true;
            }
        }
        return updated;
    }

    /** Back to "--" in every field. */
    public void clear() {
        for (int i = 0; i < fieldIds.length; i++) {
            values[i] = new String[] {"--"};
            colors[i] = new int[] {ThemeColors.COLOR_NEUTRAL};
        }
    }

    public int[] getFieldIds() {
        return fieldIds;
    }

    public String[][] getValues() {
        return values;
    }

    /** The colours of each field's values. */
    public int[][] getFlags() {
        return colors;
    }

    public int[][] getColors() {
        return colors;
    }

    public String[] getNames() {
        return names;
    }

    public String[] getLabels() {
        return names;
    }

    public String[] getTitles() {
        return names;
    }
}
