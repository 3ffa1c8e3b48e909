/*
 * Holds nothing: both constructors ignore their arguments, and the class has no other members.
 */
package unnamed;

public class FundCommunityRefreshTask {
    public FundCommunityRefreshTask(com.evtanix.android.bank.melretor.fragment.HomeFragment arg0, java.util.List arg1) {
    }
    protected FundCommunityRefreshTask() {
    }
}
