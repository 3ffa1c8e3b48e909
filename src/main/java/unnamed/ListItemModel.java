package unnamed;

/** A row of a list: its values and their colours, one each per column. */
public class ListItemModel extends EqModel {

    private String[] values;
    private int[] colors;

    public ListItemModel(String[] values, int[] colors) {
        this.values = values;
        this.colors = colors;
    }

    public String[] getValues() {
        return values;
    }

    public int[] getColors() {
        return colors;
    }
}
