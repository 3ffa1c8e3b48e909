package unnamed;

import com.evtanix.app.event.struct.EQBasicStockInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of the user's self stocks as the pad screen's self-stock list shows it: the default
 * group (the whole self-stock list) or the holdings group (the stocks of the trading accounts).
 */
public class SelfStockGroup {

    public static final int DEFAULT_GROUP_ID = 0;
    public static final int HOLDING_GROUP_ID = 1;

    private final int groupId;
    private final String name;
    private List<EQBasicStockInfo> stockList = new ArrayList<>();

    public SelfStockGroup(int groupId, String name, List<EQBasicStockInfo> stockList) {
        this.groupId = groupId;
        this.name = name;
        setStockList(stockList);
    }

    public int getGroupId() {
        return groupId;
    }

    public int getId() {
        return groupId;
    }

    public String getName() {
        return name;
    }

    public boolean isDefaultGroup() {
        return groupId == DEFAULT_GROUP_ID;
    }

    public boolean isHoldingGroup() {
        return groupId == HOLDING_GROUP_ID;
    }

    public List<EQBasicStockInfo> getStockList() {
        return stockList;
    }

    public void setStockList(List<EQBasicStockInfo> stockList) {
        this.stockList = stockList == null ? new ArrayList<EQBasicStockInfo>() : new ArrayList<>(stockList);
    }

    /** A copy that the caller may change without changing the group. */
    public SelfStockGroup copy() {
        return new SelfStockGroup(groupId, name, stockList);
    }
}
