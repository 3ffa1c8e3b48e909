/*
 * Holds no state: both constructors ignore their arguments and do nothing.
 */
package unnamed;

public class MiddleOperationsPost {
    public MiddleOperationsPost(com.evtanix.android.bank.melretor.fragment.HomeFragment arg0, android.content.Context arg1, java.util.List arg2) {
    }
    protected MiddleOperationsPost() {
    }
}
