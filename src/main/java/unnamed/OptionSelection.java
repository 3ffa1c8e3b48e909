package unnamed;

/**
 * A contract that waits, as the runtime data's pending option, for the option first page to open
 * the option trading page with it (parameter 49).
 */
public class OptionSelection extends StockItem {
}
