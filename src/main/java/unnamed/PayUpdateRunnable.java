package unnamed;

import com.evtanix.android.component.StockSDMMAndCJTJContainer;

/** Goes on with the order on the main thread once the SMS payment's settings came (StockSDMMAndCJTJContainer). */
public class PayUpdateRunnable implements Runnable {

    private final StockSDMMAndCJTJContainer container;

    public PayUpdateRunnable(StockSDMMAndCJTJContainer container) {
        this.container = container;
    }

    @Override
    public void run() {
        StockSDMMAndCJTJContainer.smsSetPay(container);
    }
}
