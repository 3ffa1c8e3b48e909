package unnamed;

import com.evtanix.android.component.BankuaiTableLandscape;

/** BankuaiTableLandscape's refresh after an answer: see ListRefreshTask. */
public class BankuaiRefreshTask extends ListRefreshTask {

    public BankuaiRefreshTask(BankuaiTableLandscape table) {
        super(table);
    }
}
