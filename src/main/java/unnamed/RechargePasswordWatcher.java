/*
 * Has no fields or methods; the fragment argument goes unused.
 */
package unnamed;

public class RechargePasswordWatcher {
    public RechargePasswordWatcher(com.evtanix.android.fundtrade.fragment.SybRechargeSecondFragment arg0) {
    }
    protected RechargePasswordWatcher() {
    }
}
