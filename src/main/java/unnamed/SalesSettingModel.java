package unnamed;

/** The saved sales departments of the sales settings. */
public class SalesSettingModel extends EqModel {

    private SalesSettingItemModel[] items;

    public SalesSettingItemModel[] getItems() {
        return items;
    }

    public void setItems(SalesSettingItemModel[] items) {
        this.items = items;
        setChanged(true);
        if (view != null) {
            view.updateModel(this);
        }
    }

    private EqView view;

    /** The control that shows the departments, shown again when they change. */
    public void setView(EqView view) {
        this.view = view;
    }

    public boolean hasData() {
        return items != null && items.length > 0;
    }
}
