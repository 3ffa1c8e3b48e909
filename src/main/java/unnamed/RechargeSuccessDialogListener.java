/*
 * Takes a SybRechargeSecondFragment when built and keeps nothing; both constructors are empty.
 */
package unnamed;

public class RechargeSuccessDialogListener {
    public RechargeSuccessDialogListener(com.evtanix.android.fundtrade.fragment.SybRechargeSecondFragment arg0) {
    }
    protected RechargeSuccessDialogListener() {
    }
}
