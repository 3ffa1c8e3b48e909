package unnamed;

/** A sales department entry of the sales settings: its name and the value sent when it is chosen. */
public class SalesSettingItemModel extends EqModel {

    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
