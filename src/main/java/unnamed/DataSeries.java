package unnamed;

/**
 * One series of a chart's data: a value and a colour a point, the series' own value (a number
 * that it stands for as a whole, or its text where it is written specially) and extra data (the
 * rights-adjustment points of a K line, for one).
 */
public class DataSeries {

    private final double[] values;
    private final int[] colors;
    private Object value;
    private Object extra;
    private boolean specialFormat;

    public DataSeries(double[] values, int[] colors) {
        this.values = values == null ? new double[0] : values;
        this.colors = colors;
    }

    public double[] getValues() {
        return values;
    }

    public int[] getColors() {
        return colors;
    }

    public int size() {
        return values.length;
    }

    public Object getValue() {
        return value;
    }

    public Object getValueObject() {
        return value;
    }

    public Object getExtra() {
        return extra;
    }

    public Object getExtraData() {
        return extra;
    }

    /** Whether the series' value is a text to show as it is, not a number to format. */
    public boolean isSpecialFormat() {
        return specialFormat;
    }
}
