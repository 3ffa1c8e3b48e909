package unnamed;

/**
 * The main funds' net flow over the last 3, 5, 10 and 20 days (MultiDayFundFlowView): each
 * day count's value and the text shown for it; the largest absolute value scales the bars.
 */
public class FundFlowData {

    private String[] dayLabels = new String[0];
    private double[] values = new double[0];

    public FundFlowData() {
    }

    public FundFlowData(String[] dayLabels, double[] values) {
        this.dayLabels = dayLabels;
        this.values = values;
    }

    /** The text shown at each bar, one per value. */
    public String[] getDayLabels() {
        return dayLabels;
    }

    public double[] getValues() {
        return values;
    }

    public double getMaxValue() {
        double max = 0;
        for (double value : values) {
            max = Math.max(max, Math.abs(value));
        }
        return max;
    }

    public void reset() {
        dayLabels = new String[0];
        values = new double[0];
    }
}
