/*
 * Holds nothing: both constructors ignore their arguments and keep no state.
 */
package unnamed;

public class ConfirmFailDialogListener {
    public ConfirmFailDialogListener(com.evtanix.android.fundtrade.fragment.SybRechargeSecondFragment arg0) {
    }
    protected ConfirmFailDialogListener() {
    }
}
