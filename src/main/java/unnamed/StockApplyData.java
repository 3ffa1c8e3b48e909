package unnamed;

import java.util.List;

/** Today's new shares as the application page last received them (ApplyPresenter). */
public class StockApplyData {

    public final List<ApplyStockModel> stockList;

    public StockApplyData(List<ApplyStockModel> stockList) {
        this.stockList = stockList;
    }
}
