/*
 * Holds no state: both constructors ignore their arguments and do nothing.
 */
package unnamed;

public class MiddleThirdClick {
    public MiddleThirdClick(com.evtanix.android.bank.melretor.fragment.HomeFragment arg0, java.util.List arg1, android.content.Context arg2) {
    }
    protected MiddleThirdClick() {
    }
}
