package unnamed;

/**
 * A window of a quote list's answer (StockIndexTable, StockListBoardSimpleIndustry's BoardAdapter):
 * its rows' texts and colours under the column ids that the page asked for, with the whole list's
 * size, its sort and where the window starts in it.
 */
public class IndexDataModel {

    public int[] columnIds;
    public int count;
    public int totalRows;
    public String[][] texts;
    public int[][] colors;
    public String[] headers;
    public int sortType;
    public int startRow;

    public IndexDataModel(Object owner) {
    }

    /** The text of a row under a column id; null when the row or the column is not there. */
    public String getText(int row, int columnId) {
        return BankuaiGGTableData.cell(texts, columnIds, row, columnId);
    }

    /** The colour of a row under a column id; 0 when the row or the column is not there. */
    public int getColor(int row, int columnId) {
        return BankuaiGGTableData.color(colors, columnIds, row, columnId);
    }
}
