/*
 * Holds nothing: both constructors leave their arguments unused and store no state.
 */
package unnamed;

public class FundCommunityListener {
    public FundCommunityListener(com.evtanix.android.bank.melretor.fragment.HomeFragment arg0) {
    }
    protected FundCommunityListener() {
    }
}
