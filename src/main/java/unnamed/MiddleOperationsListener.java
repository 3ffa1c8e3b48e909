/*
 * Holds no state: both constructors ignore their arguments and do nothing.
 */
package unnamed;

public class MiddleOperationsListener {
    public MiddleOperationsListener(com.evtanix.android.bank.melretor.fragment.HomeFragment arg0, android.content.Context arg1) {
    }
    protected MiddleOperationsListener() {
    }
}
