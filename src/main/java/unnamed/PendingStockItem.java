package unnamed;

import com.evtanix.plugininterface.StockListModel;

/** A pending row with the stock's values before the change (the row animates from them). */
public class PendingStockItem extends PendingItem {

    private final StockListModel model;

    public PendingStockItem(int position, StockListModel model) {
        super(position, model.stockCode, model.stockname);
        this.model = model;
    }

    public StockListModel getModel() {
        return model;
    }
}
