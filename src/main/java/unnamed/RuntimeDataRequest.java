package unnamed;

/**
 * An order that waits for the account's login: the action (0 buy, 1 sell) and its stock, kept in
 * RuntimeDataManager until the trading page takes it.
 */
public class RuntimeDataRequest {

    public final int action;
    public final RuntimeDataManager2 stock;

    public RuntimeDataRequest(int action, RuntimeDataManager2 stock) {
        this.action = action;
        this.stock = stock;
    }
}
