package unnamed;

/** A sort dialog's choice under the names that the sector DDE dialog reads it by (see SortSelection). */
public class SelectItemInfo extends SortSelection {

    public SelectItemInfo(String orderBy, int orderById, int group1Index, int group2Index) {
        super(orderBy, orderById, group1Index, group2Index);
    }

    public void updateOrder() {
        prepareOrder();
    }

    public String getOrderText() {
        return getOrderParam();
    }
}
