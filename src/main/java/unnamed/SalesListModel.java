package unnamed;

/** The sales departments of the sales list. */
public class SalesListModel extends EqModel {

    private SalesItemModel[] items;

    public SalesItemModel[] getItems() {
        return items;
    }

    public void setItems(SalesItemModel[] items) {
        this.items = items;
    }
}
