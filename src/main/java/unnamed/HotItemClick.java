/*
 * Takes the home fragment, a string, a context and a hot item, and keeps none of them.
 */
package unnamed;

public class HotItemClick {
    public HotItemClick(com.evtanix.android.bank.melretor.fragment.HomeFragment arg0, java.lang.String arg1, android.content.Context arg2, com.evtanix.android.bank.manager.HomePageHotInvestor.HomeHotItem arg3) {
    }
    protected HotItemClick() {
    }
}
