/*
 * Takes the home fragment, a context and a recommended-investor item, and stores none of them.
 */
package unnamed;

public class HotInvestorsPost {
    public HotInvestorsPost(com.evtanix.android.bank.melretor.fragment.HomeFragment arg0, android.content.Context arg1, com.evtanix.android.bank.manager.HomePageHotInvestor.RecommendInvestorItem arg2) {
    }
    protected HotInvestorsPost() {
    }
}
