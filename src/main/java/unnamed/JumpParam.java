package unnamed;

/** What a click on a quote page's news row sends: the selected index, the items' ids and the list's extra. */
public class JumpParam {

    private int selectedIndex;
    private IntList itemList;
    private Object extra;
    private boolean flag;

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public IntList getItemList() {
        return itemList;
    }

    public void setItemList(IntList itemList) {
        this.itemList = itemList;
    }

    public void setExtra(Object extra) {
        this.extra = extra;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }
}
