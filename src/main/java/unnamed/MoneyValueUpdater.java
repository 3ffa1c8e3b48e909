package unnamed;

import com.evtanix.android.component.WeiTuoBankToStockLayout;

/** Shows the bank's available money (control 104). */
public class MoneyValueUpdater implements Runnable {

    private final WeiTuoBankToStockLayout layout;
    private final String value;

    public MoneyValueUpdater(WeiTuoBankToStockLayout layout, String value) {
        this.layout = layout;
        this.value = value;
    }

    @Override
    public void run() {
        WeiTuoBankToStockLayout.accessBankMoneyValue(layout).setText(value);
    }
}
