/*
 * Built from the home fragment, a recommended-investor item and a context, none of which it keeps.
 */
package unnamed;

public class HighThemeTitleClick {
    public HighThemeTitleClick(com.evtanix.android.bank.melretor.fragment.HomeFragment arg0, com.evtanix.android.bank.manager.HomePageHotInvestor.RecommendInvestorItem arg1, android.content.Context arg2) {
    }
    protected HighThemeTitleClick() {
    }
}
