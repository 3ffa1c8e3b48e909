package unnamed;

import com.evtanix.android.component.BankuaiGeGuTableLandscape;

/** BankuaiGeGuTableLandscape's refresh after an answer: see ListRefreshTask. */
public class DataApplier extends ListRefreshTask {

    public DataApplier(BankuaiGeGuTableLandscape table) {
        super(table);
    }
}
