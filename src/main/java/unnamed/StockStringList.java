package unnamed;

/** The codes, names or markets of the stocks that a quote page can page through. */
public class StockStringList extends StringList {
}
