/*
 * Stand-in for the SMS payment of the level-2 order queues (billing): the request that fetches a
 * paid function's SMS payment settings (StockSDMMAndCJTJContainer). Billing is not rebuilt: this
 * stand-in answers unpaid, so it hands no payment settings on and no payment starts.
 */
package unnamed;

public class SmsPayRequest {

    private String payUrl;
    private SmsPayConfigListener listener;

    /** Where the settings are asked for (TaskScheduler.getPayUrl). */
    public void setPayUrl(String payUrl) {
        this.payUrl = payUrl;
    }

    public void setListener(SmsPayConfigListener listener) {
        this.listener = listener;
    }

    public void removeListener(SmsPayConfigListener listener) {
        if (this.listener == listener) {
            this.listener = null;
        }
    }

    /** Unpaid: no payment settings are handed to the listener. */
    public void send() {
    }

    /** Unpaid, as send(). */
    public void request() {
    }
}
