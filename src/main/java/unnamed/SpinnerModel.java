package unnamed;

/**
 * The choices of one level of a spinner group: their labels and values, and the value of the
 * choice of the level above that they belong to (getSelectedValue).
 */
public class SpinnerModel {

    private final int parentValue;
    private final String[] labels;
    private final int[] values;

    public SpinnerModel(int parentValue, String[] labels, int[] values) {
        this.parentValue = parentValue;
        this.labels = labels;
        this.values = values;
    }

    public String[] getLabels() {
        return labels;
    }

    /** The value of the choice at position, 0 where there is none. */
    public int getValue(int position) {
        return position >= 0 && position < values.length ? values[position] : 0;
    }

    public int getSelectedValue() {
        return parentValue;
    }
}
