package unnamed;

/** A choice of a page description: its items and the selected index. Class type 1035. */
public class ComboModel extends EqModel {

    public static final int CLASS_TYPE = 1035;

    private String[] items;
    private int selectedIndex = -1;

    @Override
    public int getClassType() {
        return CLASS_TYPE;
    }

    public String[] getItems() {
        return items;
    }

    public void setItems(String[] items) {
        this.items = items;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }
}
