package unnamed;

import com.evtanix.android.component.GuzhiHeadline;

/** Fills the headline's columns with the answer (GuzhiHeadline.fillColumns) on the UI thread. */
public class HeadlineUpdateTask implements Runnable {

    private final GuzhiHeadline headline;
    private final String[][] values;
    private final int[][] colors;

    public HeadlineUpdateTask(GuzhiHeadline headline, String[][] values, int[][] colors) {
        this.headline = headline;
        this.values = values;
        this.colors = colors;
    }

    @Override
    public void run() {
        GuzhiHeadline.fillColumns(headline, values, colors);
    }
}
