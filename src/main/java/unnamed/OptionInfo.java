package unnamed;

/**
 * The underlying stock of the option contract that the option trading page shows (its code and
 * name, as the underlying's quote answers them); the contract search opens on its contracts.
 */
public class OptionInfo extends StockInfo {

    public OptionInfo(String code, String name) {
        super(name, code);
    }
}
