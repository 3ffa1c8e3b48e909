package unnamed;

import com.evtanix.android.component.CompanyNoticeList;
import com.evtanix.plat.android.R;

/** Shows the company notice list's stock in the page's title (posted by CompanyNoticeList). */
public class NaviTitleRunnable implements Runnable {

    private final CompanyNoticeList list;

    public NaviTitleRunnable(CompanyNoticeList list) {
        this.list = list;
    }

    @Override
    public void run() {
        if (CompanyNoticeList.getNaviTitleView(list) != null) {
            CompanyNoticeList.getNaviTitleView(list).setText(CompanyNoticeList.getHostContext(list)
                    .getString(R.string.notice_navi_title, CompanyNoticeList.getStockCode(list)));
        }
    }
}
