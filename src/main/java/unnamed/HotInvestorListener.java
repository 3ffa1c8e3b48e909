/*
 * Takes the home fragment and a context, storing neither.
 */
package unnamed;

public class HotInvestorListener {
    public HotInvestorListener(com.evtanix.android.bank.melretor.fragment.HomeFragment arg0, android.content.Context arg1) {
    }
    protected HotInvestorListener() {
    }
}
