package unnamed;

/** The watch list's stocks, as the watch list settings page edits them. */
public class SelfStockModel extends EqModel {

    private SelfStockItem[] items;

    public SelfStockItem[] getItems() {
        return items;
    }

    public void setItems(SelfStockItem[] items) {
        this.items = items;
        setChanged(true);
    }

    public boolean hasData() {
        return items != null && items.length > 0;
    }
}
