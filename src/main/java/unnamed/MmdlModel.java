package unnamed;

/** The buy and sell queues of a stock (MMDL): the values and colours under their column ids. */
public class MmdlModel extends TableModel {

    public String[][] getValues() {
        return values != null ? values : new String[0][];
    }

    public int[][] getColors() {
        return colors;
    }

    public int[] getColumnIds() {
        return columnIds;
    }

    @Override
    public boolean isValid() {
        return values != null && values.length > 0;
    }
}
