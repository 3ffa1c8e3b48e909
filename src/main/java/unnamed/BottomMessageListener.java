/*
 * Constructors take a HomeFragment and a Context, or nothing, and keep neither.
 */
package unnamed;

public class BottomMessageListener {
    public BottomMessageListener(com.evtanix.android.bank.melretor.fragment.HomeFragment arg0, android.content.Context arg1) {
    }
    protected BottomMessageListener() {
    }
}
