package unnamed;

import com.evtanix.android.component.WeiTuoBankToStockLayout;

/** Fills the bank picker from control 116's content, one bank a line. */
public class BankRowUpdater implements Runnable {

    private final WeiTuoBankToStockLayout layout;
    private final String banks;

    public BankRowUpdater(WeiTuoBankToStockLayout layout, String banks) {
        this.layout = layout;
        this.banks = banks;
    }

    @Override
    public void run() {
        WeiTuoBankToStockLayout.accessSetSpinnerItems(layout, banks.split("\n"));
    }
}
