package unnamed;

/**
 * The loaded window of the landscape self-stock list (TableDataParser.toTableData): its rows'
 * cells under the column ids, where the window starts (startRow) and the whole list's length
 * (totalRowCount).
 */
public class StockTableData extends TableModel {
}
