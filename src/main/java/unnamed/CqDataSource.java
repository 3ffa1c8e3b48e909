package unnamed;

/** The rights-adjustment days of a K line (a series' extra data): the dates (yyyymmdd) on which the stock's prices were adjusted. */
public class CqDataSource {

    private final int[] times;

    public CqDataSource(int[] times) {
        this.times = times;
    }

    public int[] getTimes() {
        return times;
    }
}
