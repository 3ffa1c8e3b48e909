/*
 * Both constructors are empty; the fragment and notice passed in are not kept.
 */
package unnamed;

public class NoticeCloseClick {
    public NoticeCloseClick(com.evtanix.android.bank.melretor.fragment.HomeFragment arg0, com.evtanix.android.bank.manager.HomeNoticeBean arg1) {
    }
    protected NoticeCloseClick() {
    }
}
