package unnamed;

import com.evtanix.plugininterface.StockListModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The holdings picked for a one-key clearance (selling them all at once): at most MAX_COUNT, each
 * one clearable only while it has shares available to sell. startClearance hands the picks on as
 * items for the clearance request.
 */
public class ClearanceSelection {

    public static final ClearanceSelection instance = new ClearanceSelection();
    public static final ClearanceSelection INSTANCE = instance;
    public static final int MAX_COUNT = 20;

    private final Map<String, StockListModel> selected = new LinkedHashMap<>();

    /** One holding to sell in a clearance. */
    public static class Item {
        public final StockListModel stock;
        /** The price and position choice (ClearanceType.getType). */
        public final int type;

        public Item(StockListModel stock, int type) {
            this.stock = stock;
            this.type = type;
        }
    }

    private static String keyOf(StockListModel stock) {
        return stock.stockCode + "|" + stock.marketId + "|" + stock.shareHolderAccount;
    }

    public int getMaxCount() {
        return MAX_COUNT;
    }

    /** Whether the holding has shares available to sell. */
    public boolean isClearable(StockListModel stock) {
        if (stock == null || stock.keyong == null) {
            return false;
        }
        try {
            return Double.parseDouble(stock.keyong.trim()) > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public boolean canSelect(StockListModel stock) {
        return isClearable(stock) && (isSelected(stock) || selected.size() < MAX_COUNT);
    }

    public boolean isSelected(StockListModel stock) {
        return stock != null && selected.containsKey(keyOf(stock));
    }

    public void select(StockListModel stock) {
        if (canSelect(stock)) {
            selected.put(keyOf(stock), stock);
        }
    }

    public void deselect(StockListModel stock) {
        if (stock != null) {
            selected.remove(keyOf(stock));
        }
    }

    public void clear() {
        selected.clear();
    }

    public int getSelectedCount() {
        return selected.size();
    }

    public List<StockListModel> getSelected() {
        return new ArrayList<>(selected.values());
    }

    /** Whether one-key clearance is offered: for a broker (qsId) that the app trades with. */
    public boolean isSupported(String qsId) {
        return qsId != null && !qsId.isEmpty();
    }

    public boolean isAccountSupported(AccountInfo account) {
        return account != null && isSupported(account.getQsId());
    }

    /** Whether the current trading account can clear its holdings. */
    public boolean isAvailable() {
        return isAccountSupported(AccountFactory.getAccount(119));
    }

    /** The picked holdings as the items that the clearance request sells, with the type (ClearanceType.getType). */
    public ArrayList<Item> startClearance(List<?> stocks, int type) {
        ArrayList<Item> items = new ArrayList<>();
        for (Object stock : stocks) {
            if (stock instanceof StockListModel) {
                items.add(new Item((StockListModel) stock, type));
            }
        }
        return items;
    }
}
