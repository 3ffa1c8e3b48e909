package unnamed;

/** A sales department of the sales list: its name. */
public class SalesItemModel extends EqModel {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
