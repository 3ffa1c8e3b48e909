package unnamed;

import com.evtanix.middleware.data.mobile.StuffTableStruct;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Reads a table answer into the rows of a QueryResult; an XML answer into a ResponseData. */
public final class ResultParser {

    private ResultParser() {
    }

    /** An XML answer of the simulated-trading service into its code, message and rows (HexinUtils.stuffXml). */
    public static void parse(java.io.ByteArrayInputStream in, ResponseData result) {
        com.evtanix.util.HexinUtils.stuffXml(in, result);
    }

    /**
     * The rows of message, a table, column by column as it came ([row][column]); null for any other
     * answer. The table's config and the extra argument do not change what is read.
     */
    public static QueryResult parse(Message2 message, Object config, Object extra) {
        if (!(message instanceof StuffTableStruct)) {
            return null;
        }
        StuffTableStruct table = (StuffTableStruct) message;
        int[] ids = table.getColumnIds();
        int columns = ids.length;
        int rows = table.getRowCount();
        String[][] values = new String[rows][columns];
        int[][] colors = new int[rows][columns];
        for (int c = 0; c < columns; c++) {
            String[] column = table.getData(ids[c]);
            int[] columnColors = table.getDataColor(ids[c]);
            for (int r = 0; r < rows; r++) {
                values[r][c] = column != null && r < column.length ? column[r] : "";
                colors[r][c] = columnColors != null && r < columnColors.length ? columnColors[r] : 0;
            }
        }
        String[] headers = message instanceof DataMessage ? ((DataMessage) message).getHeaders() : new String[0];
        QueryResult result = new QueryResult(ids, values, colors, headers);
        result.startRow = table.getStartRow();
        result.totalRows = table.getTotalCount();
        result.requestDate = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        result.queryTime = result.requestDate;
        return result;
    }
}
