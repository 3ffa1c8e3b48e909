/*
 * Neither constructor keeps its arguments or does any work; instances hold no state.
 */
package unnamed;

public class NoticeContainerClick {
    public NoticeContainerClick(com.evtanix.android.bank.melretor.fragment.HomeFragment arg0, com.evtanix.android.bank.manager.HomeNoticeBean arg1) {
    }
    protected NoticeContainerClick() {
    }
}
