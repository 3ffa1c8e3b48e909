package unnamed;

/** A list of choices of the page descriptions, with the control that shows it. */
public class ConfigListModel extends EqModel {

    private ConfigItemModel[] items;
    private EqView view;

    public ConfigItemModel[] getItems() {
        return items;
    }

    /** Sets the choices and shows them again in the control. */
    public void setItems(ConfigItemModel[] items) {
        this.items = items;
        setChanged(true);
        if (view != null) {
            view.updateModel(this);
        }
    }

    public void setView(EqView view) {
        this.view = view;
    }
}
