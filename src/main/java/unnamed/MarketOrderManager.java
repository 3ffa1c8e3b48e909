package unnamed;

import com.evtanix.android.component.AssociatedExpandableList;

/**
 * The market sort dialog's choice (AssociatedExpandableList): which column list the third group
 * holds (the order id 3012, 3080 or 3081) and, once collectSelection has read the groups, the
 * direction, market and column with the order text that the market list's request carries
 * ("sortorder=D\nmarketId=M\nsortid=ID", as MarketTable's default).
 */
public class MarketOrderManager {

    private final AssociatedExpandableList list;
    private int orderId;
    private String marketOrder;
    private String marketName;
    private String orderByName;
    private int sortOrderId;
    private int orderById;
    private final int[] selectIndexes = new int[3];

    public MarketOrderManager(AssociatedExpandableList list) {
        this.list = list;
        orderId = SharedPrefs.getInt(list.getContext(), "_sp_hexin_table", "market_select_menuid3", 3012);
    }

    public static void setOrderId(MarketOrderManager manager, int orderId) {
        manager.orderId = orderId;
    }

    /** Reads the chosen child of each group. */
    public void collectSelection() {
        MarketListAdapter adapter = AssociatedExpandableList.getAdapter(list);
        for (int i = 0; i < selectIndexes.length; i++) {
            selectIndexes[i] = ((MarketGroup) adapter.getGroup(i)).getSelectedIndex();
        }
        MarketGroup direction = (MarketGroup) adapter.getGroup(0);
        MarketGroup market = (MarketGroup) adapter.getGroup(1);
        MarketGroup column = (MarketGroup) adapter.getGroup(2);
        sortOrderId = direction.getChild(selectIndexes[0]).getMenuId();
        marketName = market.getChild(selectIndexes[1]).getName();
        orderByName = column.getChild(selectIndexes[2]).getName();
        orderById = column.getChild(selectIndexes[2]).getMenuId();
        marketOrder = "sortorder=" + sortOrderId + "\nmarketId=" + market.getChild(selectIndexes[1]).getMenuId()
                + "\nsortid=" + orderById;
    }

    public String getMarketOrder() {
        return marketOrder;
    }

    public String getMarketName() {
        return marketName;
    }

    public String getOrderByName() {
        return orderByName;
    }

    public int getSortOrderId() {
        return sortOrderId;
    }

    public int getOrderById() {
        return orderById;
    }

    public int getSelectMenuId3() {
        return orderId;
    }

    public int getGroup1SelectIndex() {
        return selectIndexes[0];
    }

    public int getGroup2SelectIndex() {
        return selectIndexes[1];
    }

    public int getGroup3SelectIndex() {
        return selectIndexes[2];
    }
}
