/*
 * Takes the home fragment, a high-theme item and a context, but stores none of them.
 */
package unnamed;

public class HighThemeFirstClick {
    public HighThemeFirstClick(com.evtanix.android.bank.melretor.fragment.HomeFragment arg0, com.evtanix.android.bank.manager.HomePageHotInvestor.HighThemeItem arg1, android.content.Context arg2) {
    }
    protected HighThemeFirstClick() {
    }
}
