package unnamed;

/** The highest and lowest value of a chart's indicator over the part that shows, and the value that its axis centres on (the previous close of a time-share). */
public class ValueRange {

    private double max;
    private double min;
    private double base;

    public ValueRange(double max, double min, double base) {
        this.max = max;
        this.min = min;
        this.base = base;
    }

    public double getMax() {
        return max;
    }

    public double getMin() {
        return min;
    }

    public double getBase() {
        return base;
    }
}
