/*
 * Holds nothing: both constructors ignore their arguments, and there are no other members.
 */
package unnamed;

public class FundCommunityIconCallback {
    public FundCommunityIconCallback(com.evtanix.android.bank.melretor.fragment.HomeFragment arg0, android.widget.ImageView arg1) {
    }
    protected FundCommunityIconCallback() {
    }
}
