package unnamed;

/** Told which stock a control now shows. */
public interface StockInfoListener {

    void stockInfoChanged(CellClickInfo info);
}
