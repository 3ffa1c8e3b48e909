/*
 * Two empty constructors: a public one taking a recharge fragment and a protected one.
 */
package unnamed;

public class PayErrorDialogListener {
    public PayErrorDialogListener(com.evtanix.android.fundtrade.fragment.SybRechargeSecondFragment arg0) {
    }
    protected PayErrorDialogListener() {
    }
}
