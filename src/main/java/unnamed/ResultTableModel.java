package unnamed;

/**
 * A row of a result table: its cells' texts and colours in column order, and the same by data id
 * (getValue, getColor).
 */
public class ResultTableModel extends EqModel {

    private final int[] ids;
    private final String[] contents;
    private final int[] colors;

    public ResultTableModel(int[] ids, String[] contents, int[] colors) {
        this.ids = ids;
        this.contents = contents;
        this.colors = colors;
    }

    public String[] getContents() {
        return contents;
    }

    public int[] getColors() {
        return colors;
    }

    private int indexOf(int id) {
        for (int i = 0; ids != null && i < ids.length; i++) {
            if (ids[i] == id) {
                return i;
            }
        }
        return -1;
    }

    /** The text under data id, or "" where the row has none. */
    public String getValue(int id) {
        int i = indexOf(id);
        return i >= 0 && contents != null && i < contents.length ? contents[i] : "";
    }

    public String getText(int id) {
        return getValue(id);
    }

    /** The colour under data id, or 0 where the row has none. */
    public int getColor(int id) {
        int i = indexOf(id);
        return i >= 0 && colors != null && i < colors.length ? colors[i] : 0;
    }

    public boolean hasData() {
        return contents != null && contents.length > 0;
    }
}
