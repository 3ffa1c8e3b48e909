package unnamed;

public interface SelfStockChangeListener {
}
