package unnamed;

/** The saved sales departments of the sales settings. */
public class SalesSettingModel extends EqModel {

    private SalesSettingItemModel[] items;

    public SalesSettingItemModel[] getItems() {
        return items;
    }

    public void setItems(SalesSettingItemModel[] items) {
        this.items = items;
    }
}
