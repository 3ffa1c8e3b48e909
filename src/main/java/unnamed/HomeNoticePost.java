/*
 * Takes the home fragment, a context and a notice bean, and stores none of them.
 */
package unnamed;

public class HomeNoticePost {
    public HomeNoticePost(com.evtanix.android.bank.melretor.fragment.HomeFragment arg0, android.content.Context arg1, com.evtanix.android.bank.manager.HomeNoticeBean arg2) {
    }
    protected HomeNoticePost() {
    }
}
