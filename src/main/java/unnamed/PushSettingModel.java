package unnamed;

/** The push settings page: its rows, the first of which is the push switch. */
public class PushSettingModel extends EqModel {

    private PushItem[] items;

    public PushItem[] getItems() {
        return items;
    }

    public void setItems(PushItem[] items) {
        this.items = items;
    }
}
