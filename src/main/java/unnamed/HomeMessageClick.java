/*
 * Built from the home fragment, a home-page message bean and a context, and it keeps none of them.
 */
package unnamed;

public class HomeMessageClick {
    public HomeMessageClick(com.evtanix.android.bank.melretor.fragment.HomeFragment arg0, com.evtanix.android.bank.manager.HomePageMessages.HomePageMessageBean arg1, android.content.Context arg2) {
    }
    protected HomeMessageClick() {
    }
}
