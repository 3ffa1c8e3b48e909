/*
 * Keeps the panel, texts and colours as references. Changes to the arrays before run therefore
 * still reach the panel.
 */
package unnamed;

import com.evtanix.android.component.SimpleIndustry;

/** Shows the industry panel's new values (SimpleIndustry.updateIndustry) on the UI thread. */
public class IndustryUpdateTask implements Runnable {

    private final SimpleIndustry panel;
    private final String[][] tableData;
    private final int[][] color;

    public IndustryUpdateTask(SimpleIndustry panel, String[][] tableData, int[][] color) {
        this.panel = panel;
        this.tableData = tableData;
        this.color = color;
    }

    @Override
    public void run() {
        SimpleIndustry.updateIndustry(panel, tableData, color);
    }
}
