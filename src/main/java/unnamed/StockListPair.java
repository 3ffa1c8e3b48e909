package unnamed;

/**
 * The stocks that a list left for the page that it opens (AppCore.saveTitleLabelList, kept by the
 * list's frame; AppCore.getSavedList(frame)): their codes and their names.
 */
public interface StockListPair {

    StockList getCodes();

    StockList getNames();
}
