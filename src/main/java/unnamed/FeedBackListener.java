/*
 * Two constructors, both empty; the public one ignores its arguments.
 */
package unnamed;

public class FeedBackListener {
    public FeedBackListener(com.evtanix.android.bank.melretor.fragment.HomeFragment arg0, android.content.Context arg1) {
    }
    protected FeedBackListener() {
    }
}
