/*
 * Holds no fields; neither constructor keeps the fragment or text view it receives.
 */
package unnamed;

public class OperationImageCallback {
    public OperationImageCallback(com.evtanix.android.bank.melretor.fragment.HomeFragment arg0, android.widget.TextView arg1) {
    }
    protected OperationImageCallback() {
    }
}
