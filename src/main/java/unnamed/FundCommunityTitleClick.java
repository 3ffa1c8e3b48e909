/*
 * Holds nothing: both constructors keep no state and declare no other members.
 */
package unnamed;

public class FundCommunityTitleClick {
    public FundCommunityTitleClick(com.evtanix.android.bank.melretor.fragment.HomeFragment arg0) {
    }
    protected FundCommunityTitleClick() {
    }
}
