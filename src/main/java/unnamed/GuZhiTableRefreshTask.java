package unnamed;

import com.evtanix.android.component.GuZhiTableLandscape;

/** GuZhiTableLandscape's refresh after an answer: see ListRefreshTask. */
public class GuZhiTableRefreshTask extends ListRefreshTask {

    public GuZhiTableRefreshTask(GuZhiTableLandscape table) {
        super(table);
    }
}
