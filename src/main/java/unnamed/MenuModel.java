package unnamed;

/** The model of a menu list (AndroidCustomShowTypeList, AndroidZhuanQu): its items and how they show. */
public class MenuModel extends EqModel {

    private ConfigHintItem[] items = new ConfigHintItem[0];
    private int showType;

    public ConfigHintItem[] getItems() {
        return items;
    }

    public void setItems(ConfigHintItem[] items) {
        this.items = items;
    }

    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }
}
