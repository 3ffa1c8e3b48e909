package unnamed;

import com.evtanix.android.component.SelfcodeTable;

/**
 * The rows of the self-stock list (SelfcodeTable): name, price and the change in percent, or in
 * price while showAlternate is set (a tap on the list switches it).
 */
public class SelfcodeAdapter extends WindowAdapter {

    private SelfcodeData data;
    public boolean showAlternate;

    public SelfcodeAdapter(SelfcodeTable table) {
        super(table);
    }

    public SelfcodeData getData() {
        return data;
    }

    public void setData(SelfcodeData data) {
        this.data = data;
    }

    @Override
    int[] window() {
        return data == null ? null : new int[] {data.firstLine, data.rowCount, data.firstLine + data.rowCount};
    }

    @Override
    protected int[] columns() {
        return new int[] {55, 10, showAlternate ? 34821 : 34818};
    }

    @Override
    String text(int row, int id) {
        return data.getValue(row, id);
    }

    @Override
    int color(int row, int id) {
        return data.getColor(row, id);
    }
}
