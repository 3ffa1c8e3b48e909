package unnamed;

import android.content.Context;
import android.widget.ListView;

import com.evtanix.app.event.struct.EQBasicStockInfo;

import java.util.List;

/**
 * The rows of the landscape curve page's self-stock list (LandScapeCurvePageStockList): one row a
 * stock of the whole list, the loaded window (StockTableData) giving the name, price and change in
 * percent in their colours. selection is the row of the stock that the page shows, where the list
 * returns to when it opens; a tapped row becomes it and is handed to onItemClick with its stock.
 */
public abstract class CurveStockListAdapter extends WindowAdapter {

    private final List<EQBasicStockInfo> stocks;
    private StockTableData data;
    private int selection;

    protected CurveStockListAdapter(Context context, int selection, List<EQBasicStockInfo> stocks, ListView list) {
        super(list);
        this.selection = selection;
        this.stocks = stocks;
        list.setOnItemClickListener((parent, view, position, id) -> {
            this.selection = position;
            onItemClick(position, stocks != null && position < stocks.size() ? stocks.get(position) : null);
        });
    }

    public abstract void onItemClick(int position, EQBasicStockInfo stock);

    public int getSelectionPosition() {
        return selection;
    }

    public void setTableData(StockTableData data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    int[] window() {
        return data == null ? null : new int[] {data.getStartRow(), data.getRowCount(), data.getTotalRowCount()};
    }

    @Override
    protected int[] columns() {
        return new int[] {55, 10, 34818};
    }

    @Override
    String text(int row, int id) {
        return data.getValueById(row, id);
    }

    @Override
    int color(int row, int id) {
        return data.getColor(row, id);
    }
}
