/*
 * Holds no fields; neither constructor keeps the fragment, list or context it receives.
 */
package unnamed;

public class OperationSecondClick {
    public OperationSecondClick(com.evtanix.android.bank.melretor.fragment.HomeFragment arg0, java.util.List arg1, android.content.Context arg2) {
    }
    protected OperationSecondClick() {
    }
}
