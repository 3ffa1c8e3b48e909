/*
 * Stand-in for the SMS payment of paid chart indicators (billing): the request that fetches a paid
 * function's SMS payment settings for the user's phone (CurveCtrl.requestPhoneData). Billing is
 * not rebuilt: this stand-in answers unpaid, so it hands no payment settings on and no payment starts.
 */
package unnamed;

public class PhoneRequest {

    private String premiumInfo;
    private GraphEventListener listener;

    /** The paid function's description (TaskScheduler). */
    public void a(String premiumInfo) {
        this.premiumInfo = premiumInfo;
    }

    /** Who takes the payment settings. */
    public void a(GraphEventListener listener) {
        this.listener = listener;
    }

    /** Unpaid: no payment settings are handed to the listener. */
    public void request() {
    }
}
