package unnamed;

import com.evtanix.android.component.StockIndexTable;

/**
 * The index list's rows (StockIndexTable): one row for each index of the whole list; the loaded
 * window of the model (from model.startRow, model.count rows) gives the cells, a row outside it
 * shows the loading text. A row shows the name, price and change percent (toggled: the change) in
 * their colours.
 */
public class IndexTableAdapter extends WindowAdapter {

    private static final int NAME = 55;
    private static final int PRICE = 10;
    private static final int CHANGE_PERCENT = 34818;
    private static final int CHANGE = 34821;

    private IndexDataModel model;
    public boolean toggled;

    public IndexTableAdapter(StockIndexTable table) {
        super(table);
    }

    public IndexDataModel getModel() {
        return model;
    }

    public void setModel(IndexDataModel model) {
        this.model = model;
        notifyDataSetChanged();
    }

    @Override
    int[] window() {
        return model == null ? null : new int[] {model.startRow, model.count, model.totalRows};
    }

    @Override
    protected int[] columns() {
        return new int[] {NAME, PRICE, toggled ? CHANGE : CHANGE_PERCENT};
    }

    @Override
    String text(int row, int id) {
        return model.getText(row, id);
    }

    @Override
    int color(int row, int id) {
        return model.getColor(row, id);
    }
}
