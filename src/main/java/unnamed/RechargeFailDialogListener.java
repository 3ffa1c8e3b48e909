/*
 * Its public constructor takes a SybRechargeSecondFragment and keeps nothing.
 */
package unnamed;

public class RechargeFailDialogListener {
    public RechargeFailDialogListener(com.evtanix.android.fundtrade.fragment.SybRechargeSecondFragment arg0) {
    }
    protected RechargeFailDialogListener() {
    }
}
