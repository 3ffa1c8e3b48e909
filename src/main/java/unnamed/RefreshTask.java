package unnamed;

import com.evtanix.android.component.GeGuDDETableLandscape;

/** GeGuDDETableLandscape's refresh after an answer: see ListRefreshTask. */
public class RefreshTask extends ListRefreshTask {

    public RefreshTask(GeGuDDETableLandscape table) {
        super(table);
    }
}
