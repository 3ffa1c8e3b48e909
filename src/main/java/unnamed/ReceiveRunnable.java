package unnamed;

import com.evtanix.android.component.SelfcodeTableLandscape;

/** SelfcodeTableLandscape's refresh after an answer: see ListRefreshTask. */
public class ReceiveRunnable extends ListRefreshTask {

    public ReceiveRunnable(SelfcodeTableLandscape table) {
        super(table);
    }
}
