package unnamed;

import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plugininterface.StockListModel;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * The holdings request of the margin account's lists (RzrqChicangStockList): the holdings answer
 * (page 1891) of the account that is logged in, its rows as StockRow (with their cells by data id), and beside the capital its
 * margin figures (CREDIT_KEYS: assets, liabilities, net assets, the holdings' value and profit,
 * today's profit). Without an account nothing is asked and the list empties.
 */
public class ChicangRequestManager extends DataRequestManager {

    /** The margin figures of a credit account's holdings answer, each "caption\nvalue" or a value. */
    static final int[] CREDIT_KEYS = {36874, 36875, 36876, 36877, 36881, 36883, 2125, 2147, 1000000};

    @Override
    public void requestChicang(boolean refresh, AccountInfo account, Callback callback) {
        if (account == null) {
            if (viewCallback != null) {
                viewCallback.clearStockList();
            }
            return;
        }
        super.requestChicang(refresh, account, callback);
    }

    @Override
    protected void readHoldings(StuffTableStruct table) {
        super.readHoldings(table);
        // The list shows StockRows: each holding with the cells of its table row, by data id.
        int[] ids = table.getColumnIds();
        List<StockListModel> rows = new ArrayList<>();
        for (int i = 0; i < holdings.size(); i++) {
            StockRow row = new StockRow();
            try {
                for (Field field : StockListModel.class.getFields()) {
                    if (!Modifier.isStatic(field.getModifiers())) {
                        field.set(row, field.get(holdings.get(i)));
                    }
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
            for (int id : ids) {
                String[] column = table.getData(id);
                int[] colors = table.getDataColor(id);
                row.put(id, column != null && i < column.length ? column[i] : "",
                        colors != null && i < colors.length ? colors[i] : -1);
            }
            rows.add(row);
        }
        holdings = rows;
        if (table instanceof QueryResponse) {
            for (int id : CREDIT_KEYS) {
                String value = ((QueryResponse) table).getCtrlContent(id);
                if (value != null) {
                    capital.put(id, value);
                }
            }
        }
    }
}
