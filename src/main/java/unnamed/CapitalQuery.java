package unnamed;

/**
 * The capital of a trading account as a holdings-list row reads it: the data ids of the capital
 * (ColumnKeyTable: total assets, available cash, frozen cash, market value ...) and the listener
 * that CapitalTable tells.
 */
public final class CapitalQuery {

    public static final int[] codes = ColumnKeyTable.keys;

    /** A row that shows a CapitalTable's answer. */
    public interface CaptialListener extends CapitalTable.CapitalListener {
    }

    private CapitalQuery() {
    }
}
