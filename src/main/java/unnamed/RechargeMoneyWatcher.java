/*
 * Holds no state: its SybRechargeSecondFragment constructor argument is ignored.
 */
package unnamed;

public class RechargeMoneyWatcher {
    public RechargeMoneyWatcher(com.evtanix.android.fundtrade.fragment.SybRechargeSecondFragment arg0) {
    }
    protected RechargeMoneyWatcher() {
    }
}
