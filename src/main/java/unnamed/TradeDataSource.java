package unnamed;

import com.evtanix.android.weituo.data.AbsWTDataItem;

/**
 * The kept answers of one trading account (ActiveComponent.getDataProvider): the account's
 * WTDataTable, read by kind; an item is ready once it keeps an answer.
 */
public class TradeDataSource extends WTDataTable implements DataItemProvider {

    @Override
    public AbsWTDataItem getDataItem(int type) {
        return getItems().get(type);
    }

    public AbsWTDataItem getCachedItem(int type) {
        return getDataItem(type);
    }

    public boolean isItemReady(AbsWTDataItem item) {
        return item != null && !item.isEmpty();
    }
}
