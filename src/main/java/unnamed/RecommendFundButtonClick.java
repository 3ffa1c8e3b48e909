/*
 * The public constructor takes a HomeFragment, RecommendFundItem and Context and keeps none.
 */
package unnamed;

public class RecommendFundButtonClick {
    public RecommendFundButtonClick(com.evtanix.android.bank.melretor.fragment.HomeFragment arg0, unnamed.RecommendFundItem arg1, android.content.Context arg2) {
    }
    protected RecommendFundButtonClick() {
    }
}
