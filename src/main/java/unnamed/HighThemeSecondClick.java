/*
 * Built from the home fragment, a high-theme item and a context, and it keeps none of them.
 */
package unnamed;

public class HighThemeSecondClick {
    public HighThemeSecondClick(com.evtanix.android.bank.melretor.fragment.HomeFragment arg0, com.evtanix.android.bank.manager.HomePageHotInvestor.HighThemeItem arg1, android.content.Context arg2) {
    }
    protected HighThemeSecondClick() {
    }
}
