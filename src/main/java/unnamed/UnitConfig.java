package unnamed;

/**
 * How a chart layout (CurveLayout) splits into units, from its curve settings "main||queue,...":
 * unit 0 draws the main indicator; where the settings name queue indicators after "||", unit 1
 * is the queue unit that switches between them.
 */
public class UnitConfig {

    private final Object owner;
    private int count;

    public UnitConfig(Object owner) {
        this.owner = owner;
    }

    /** Reads the settings; null (no settings) gives no units. */
    public void parseConfig(String config) {
        count = config == null ? 0 : config.split("\\|\\|").length;
    }

    /** The number of units. */
    public int getUnitCount() {
        return count;
    }

    /** Whether unit index is the queue unit. */
    public boolean isQueueUnit(int index) {
        return index > 0;
    }
}
