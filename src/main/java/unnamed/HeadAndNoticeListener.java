/*
 * Keeps no state: the public constructor ignores its home fragment and context.
 */
package unnamed;

public class HeadAndNoticeListener {
    public HeadAndNoticeListener(com.evtanix.android.bank.melretor.fragment.HomeFragment arg0, android.content.Context arg1) {
    }
    protected HeadAndNoticeListener() {
    }
}
