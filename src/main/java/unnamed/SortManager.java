package unnamed;

import com.evtanix.plugininterface.StockListModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sorts the holdings lists by a column (the holdings table's data ids) and keeps each list's sort:
 * the ordinary and the margin holdings have one each. A click on a column sorts by it descending,
 * a second click ascending, a third (where the list allows it) not at all. Numbers sort as numbers,
 * other texts (such as the placeholder "--") below every number and as texts among themselves.
 */
public class SortManager {

    /** The statistics names of the sortable columns, by data id. */
    public static final Map<Integer, String> sortKeys = new HashMap<>();
    public static final Map<Integer, String> SORT_STAT_NAMES = sortKeys;

    static {
        sortKeys.put(DataRequestManager.ID_CODE, "daima");
        sortKeys.put(DataRequestManager.ID_NAME, "mingcheng");
        sortKeys.put(DataRequestManager.ID_HOLDING, "chicang");
        sortKeys.put(DataRequestManager.ID_AVAILABLE, "keyong");
        sortKeys.put(DataRequestManager.ID_COST, "chengben");
        sortKeys.put(DataRequestManager.ID_PRICE, "xianjia");
        sortKeys.put(DataRequestManager.ID_VALUE, "shizhi");
        sortKeys.put(DataRequestManager.ID_PROFIT, "yingkui");
        sortKeys.put(DataRequestManager.ID_PROFIT_RATE, "yingkuibi");
    }

    private static SortState ordinary;
    private static SortState margin;

    /** The kept sort of the margin (true) or the ordinary holdings. */
    public static SortState getSortState(boolean isMargin) {
        return isMargin ? margin : ordinary;
    }

    public static void saveSortState(SortState state, boolean isMargin) {
        if (isMargin) {
            margin = state;
        } else {
            ordinary = state;
        }
    }

    /** The sort after a click on the column of columnId. */
    public SortState nextSortState(int columnId, SortState current, boolean allowNone) {
        if (current == null || current.getColumnId() != columnId || current.getOrder() == SortState.NONE) {
            return new SortState(columnId, SortState.DESCENDING);
        }
        if (current.isDescending()) {
            return new SortState(columnId, SortState.ASCENDING);
        }
        return new SortState(columnId, allowNone ? SortState.NONE : SortState.DESCENDING);
    }

    /** Keeps state as the ordinary holdings' sort. */
    public void saveSortState(int columnId, SortState state) {
        saveSortState(state, false);
    }

    /** A holding's text in the column of id. */
    static String value(Object row, int id) {
        if (row instanceof StockRow) {
            return ((StockRow) row).getValue(id);
        }
        if (!(row instanceof StockListModel)) {
            return null;
        }
        StockListModel model = (StockListModel) row;
        switch (id) {
            case DataRequestManager.ID_CODE:
                return model.stockCode;
            case DataRequestManager.ID_NAME:
                return model.stockname;
            case DataRequestManager.ID_HOLDING:
                return model.chicang;
            case DataRequestManager.ID_AVAILABLE:
                return model.keyong;
            case DataRequestManager.ID_COST:
                return model.chenben;
            case DataRequestManager.ID_PRICE:
                return model.xianjia;
            case DataRequestManager.ID_VALUE:
                return model.shizhi;
            case DataRequestManager.ID_PROFIT:
                return model.yingkui;
            case DataRequestManager.ID_PROFIT_RATE:
                return model.yingkuibi;
            default:
                return null;
        }
    }

    private static Double number(String text) {
        if (text == null) {
            return null;
        }
        try {
            return Double.valueOf(text.replace("%", "").replace(",", "").trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Sorts list in place by state; no sort, or none, leaves it as it is. */
    public <T> void sortList(List<T> list, SortState state) {
        if (list == null || state == null || state.getOrder() == SortState.NONE) {
            return;
        }
        final int id = state.getColumnId();
        final int sign = state.isAscending() ? 1 : -1;
        Collections.sort(list, new Comparator<T>() {
            @Override
            public int compare(T a, T b) {
                String x = value(a, id);
                String y = value(b, id);
                Double nx = number(x);
                Double ny = number(y);
                int result;
                if (nx != null && ny != null) {
                    result = Double.compare(nx, ny);
                } else if (nx != null || ny != null) {
                    result = nx != null ? 1 : -1;
                } else {
                    result = String.valueOf(x).compareTo(String.valueOf(y));
                }
                return sign * result;
            }
        });
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public void sort(ArrayList list, SortState state) {
        sortList((List<Object>) list, state);
    }
}
