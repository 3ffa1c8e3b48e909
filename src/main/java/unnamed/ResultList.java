package unnamed;

/** The codes or names of a stock-pick list's loaded rows (SelectStockInCommonUseTable). */
public class ResultList extends StringList {
}
