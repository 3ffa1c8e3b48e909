/*
 * Holds no state: both constructors ignore their arguments and do nothing.
 */
package unnamed;

public class MiddleSecondClick {
    public MiddleSecondClick(com.evtanix.android.bank.melretor.fragment.HomeFragment arg0, java.util.List arg1, android.content.Context arg2) {
    }
    protected MiddleSecondClick() {
    }
}
