/*
 * Holds nothing: both constructors ignore their arguments, and the class declares no other
 * members.
 */
package unnamed;

public class FundCommunityItemClick {
    public FundCommunityItemClick(com.evtanix.android.bank.melretor.fragment.HomeFragment arg0, com.evtanix.android.bank.manager.HomePageFundCommunity.HomePageFundCommunityItem arg1) {
    }
    protected FundCommunityItemClick() {
    }
}
