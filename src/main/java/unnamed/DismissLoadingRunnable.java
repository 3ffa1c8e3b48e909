/*
 * An empty class built from a SybRechargeSecondFragment or with no arguments.
 */
package unnamed;

public class DismissLoadingRunnable {
    public DismissLoadingRunnable(com.evtanix.android.fundtrade.fragment.SybRechargeSecondFragment arg0) {
    }
    protected DismissLoadingRunnable() {
    }
}
