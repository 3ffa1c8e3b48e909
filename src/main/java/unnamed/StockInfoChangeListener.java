package unnamed;

/** Hears that a chart layout's control switched to another stock (CurveLayout). */
public interface StockInfoChangeListener {

    void stockInfoChanged(String code);
}
