package unnamed;

/**
 * One row of the large orders (LargeFundDataView): its label, direction (0 in, 1 out), side
 * (0 active, else passive), amount in ten thousands, count in lots and ratio.
 */
public class FundTrendData {

    private final String label;
    private final int direction;
    private final int side;
    private final String amount;
    private final String count;
    private final double ratio;

    public FundTrendData(String label, int direction, int side, String amount, String count, double ratio) {
        this.label = label;
        this.direction = direction;
        this.side = side;
        this.amount = amount;
        this.count = count;
        this.ratio = ratio;
    }

    public String getLabel() {
        return label;
    }

    public int getDirection() {
        return direction;
    }

    public int getSide() {
        return side;
    }

    public String getAmount() {
        return amount;
    }

    public String getCount() {
        return count;
    }

    public double getRatio() {
        return ratio;
    }
}
