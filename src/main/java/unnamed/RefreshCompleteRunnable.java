/*
 * Its public constructor takes a HomeFragment and keeps nothing from it.
 */
package unnamed;

public class RefreshCompleteRunnable {
    public RefreshCompleteRunnable(com.evtanix.android.bank.melretor.fragment.HomeFragment arg0) {
    }
    protected RefreshCompleteRunnable() {
    }
}
