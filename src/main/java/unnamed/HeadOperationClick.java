/*
 * Keeps no state: the public constructor ignores its home fragment and head bean.
 */
package unnamed;

public class HeadOperationClick {
    public HeadOperationClick(com.evtanix.android.bank.melretor.fragment.HomeFragment arg0, com.evtanix.android.bank.manager.HomeHeadAndNotice.HomeHeadBean arg1) {
    }
    protected HeadOperationClick() {
    }
}
