package unnamed;

/**
 * What a sort dialog's list chose (TwoGroupAssociatedExpandableList): the column to sort by (its
 * name and data id, group 1) and the direction (group 2: 0 down, 1 up), and the order text that the
 * list's request carries ("sortorder=D\nsortid=ID", made by prepareOrder). Each dialog reads it
 * under its own names.
 */
public class SortSelection {

    private final String orderBy;
    private final int orderById;
    private final int group1Index;
    private final int group2Index;
    private String orderParam;

    public SortSelection(String orderBy, int orderById, int group1Index, int group2Index) {
        this.orderBy = orderBy;
        this.orderById = orderById;
        this.group1Index = group1Index;
        this.group2Index = group2Index;
    }

    /** Makes the order text of the chosen column and direction. */
    public void prepareOrder() {
        orderParam = "sortorder=" + group2Index + "\nsortid=" + orderById;
    }

    public void buildOrder() {
        prepareOrder();
    }

    public String getOrderParam() {
        return orderParam;
    }

    public String getOrderRequest() {
        return orderParam;
    }

    public String getOrderBy() {
        return orderBy;
    }

    public String getOrderName() {
        return orderBy;
    }

    public int getOrderById() {
        return orderById;
    }

    public int getOrderId() {
        return orderById;
    }

    public int getGroup1SelectIndex() {
        return group1Index;
    }

    public int getGroup1Index() {
        return group1Index;
    }

    public int getGroup2SelectIndex() {
        return group2Index;
    }

    public int getGroup2Index() {
        return group2Index;
    }
}
