package unnamed;

/**
 * One position of the quick order's settings (SnatchingSettingView): a share row/column of the
 * account, e.g. 1/4; status 1 is a position to choose, 3 the entry that edits the positions.
 */
public class CangweiItem {

    private final int row;
    private final int column;
    private final int status;

    public CangweiItem(int row, int column, int status) {
        this.row = row;
        this.column = column;
        this.status = status;
    }

    public int getRow() {
        return row;
    }

    public int getColumn() {
        return column;
    }

    public int getStatus() {
        return status;
    }

    /** The share of the position, e.g. 0.25 for 1/4 (0 for the edit entry). */
    public float getRatio() {
        return column == 0 ? 0f : (float) row / column;
    }
}
