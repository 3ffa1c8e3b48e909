package unnamed;

import com.evtanix.android.component.DianBoXuanGuLandscape;

/** DianBoXuanGuLandscape's refresh after an answer: see ListRefreshTask. */
public class LandscapeUpdateTask extends ListRefreshTask {

    public LandscapeUpdateTask(DianBoXuanGuLandscape table) {
        super(table);
    }
}
