/*
 * Has no fields or methods; its constructors ignore their argument.
 */
package unnamed;

public class RefreshUiRunnable {
    public RefreshUiRunnable(com.evtanix.android.fundtrade.fragment.SybRechargeSecondFragment arg0) {
    }
    protected RefreshUiRunnable() {
    }
}
