package unnamed;

import com.evtanix.android.component.StockHeadline;

/** Fills the stock page's older headline (StockHeadline) with the answer's columns, on the UI thread. */
public class FillColumnsTask implements Runnable {

    private final StockHeadline headline;
    private final String[][] values;
    private final int[][] colors;

    public FillColumnsTask(StockHeadline headline, String[][] values, int[][] colors) {
        this.headline = headline;
        this.values = values;
        this.colors = colors;
    }

    @Override
    public void run() {
        StockHeadline.updateColumns(headline, values, colors);
    }
}
