package unnamed;

/** A pie chart: its sections' values and colours, and the section drawn apart (reverseIndex, -1 none). */
public class PieChartModel extends EqModel {

    private int[] values = new int[0];
    private int[] colors = new int[0];
    private int reverseIndex = -1;

    public PieChartModel(int[] values, int[] colors, int reverseIndex) {
        this.values = values;
        this.colors = colors;
        this.reverseIndex = reverseIndex;
    }

    public int getSectionCount() {
        return Math.min(values.length, colors.length);
    }

    public int[] getValues() {
        return values;
    }

    public int[] getColors() {
        return colors;
    }

    public int getReverseIndex() {
        return reverseIndex;
    }
}
