package unnamed;

/** How a list is sorted: by the column of a data id, descending (1), ascending (2) or not at all (0). */
public class SortState {

    public static final int NONE = 0;
    public static final int DESCENDING = 1;
    public static final int ASCENDING = 2;

    private final int columnId;
    private final int order;

    public SortState(int columnId, int order) {
        this.columnId = columnId;
        this.order = order;
    }

    public int getColumnId() {
        return columnId;
    }

    public int getSortColumn() {
        return columnId;
    }

    public int getOrder() {
        return order;
    }

    public boolean isDescending() {
        return order == DESCENDING;
    }

    public boolean isDesc() {
        return isDescending();
    }

    public boolean isAscending() {
        return order == ASCENDING;
    }

    public boolean isAsc() {
        return isAscending();
    }
}
