package com.evtanix.android.component;

import static org.junit.Assert.assertEquals;
import static start.StartProgram.waitFor;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.server.StandInServer;
import unnamed.NoticeItem;
import unnamed.NoticeParam;
import unnamed.ParamPair;
import unnamed.StockInfo;

/**
 * The stock news list asks for the stock's headlines and shows them, a row and a divider each; the
 * company notice list asks for the company's notices and shows them under the company's name.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HexinApplication.class)
public class StockNewsListTest {

    @BeforeClass
    public static void startServer() {
        // Runs once for the class; every list here requests from this server.
        StandInServer.start();
    }

    @Test
    public void newsListShowsTheStocksHeadlinesOnceInTheForeground() throws Exception {
        Hexin hexin = Robolectric.buildActivity(Hexin.class).setup().get();
        // Constructed directly with no attribute set, outside any page frame.
        HQNewsList news = new HQNewsList(hexin, null);
        news.parseRuntimeParam(new ParamPair(1, new StockInfo("Pufa Bank", "600000")));
        // The headlines are requested only once the list is in the foreground, so the wait below
        // covers the load.
        news.onForeground();
        waitFor(() -> news.getChildCount() > 0);

        // Two headlines, each a row followed by a divider, so child 2 is the second headline's row
        // and its child 0 is the title text.
        assertEquals(4, news.getChildCount());
        TextView title = (TextView) ((ViewGroup) news.getChildAt(2)).getChildAt(0);
        assertEquals("Pufa Bank widens small-business lending", title.getText().toString());
    }

    @Test
    public void noticeListShowsTheCompanysNoticesAndItsName() throws Exception {
        Hexin hexin = Robolectric.buildActivity(Hexin.class).setup().get();
        View page = LayoutInflater.from(hexin).inflate(R.layout.company_notice_list, null);
        CompanyNoticeList notices = page.findViewById(R.id.company_notice_list);
        // The layout is inflated directly, so the page's inflate callback is called by hand before
        // the param arrives.
        notices.onPageFinishInflate();
        notices.parseRuntimeParam(new ParamPair(32,
                new NoticeParam("http://news.example/news/noticeList.php?code=600000", "600000")));
        // The loading footer is removed when the notices arrive, so no footers means the load is
        // finished.
        waitFor(() -> notices.getFooterViewsCount() == 0);

        assertEquals(2, notices.getAdapter().getCount());
        assertEquals("Board meeting resolution", ((NoticeItem) notices.getAdapter().getItem(1)).getTitle());
        assertEquals("Pufa Bank announcements", ((TextView) page.findViewById(R.id.notice_title)).getText().toString());
        // The navigation title is the code followed by " 公司公告".
        assertEquals("600000 公司公告", ((TextView) page.findViewById(R.id.navi_title)).getText().toString());
    }

    @Test
    public void noticeListShowsOnlyTheNewStocksNoticesAfterASwitch() throws Exception {
        Hexin hexin = Robolectric.buildActivity(Hexin.class).setup().get();
        View page = LayoutInflater.from(hexin).inflate(R.layout.company_notice_list, null);
        CompanyNoticeList notices = page.findViewById(R.id.company_notice_list);
        TextView name = page.findViewById(R.id.notice_title);
        notices.onPageFinishInflate();
        notices.parseRuntimeParam(new ParamPair(32,
                new NoticeParam("http://news.example/news/noticeList.php?code=600000", "600000")));
        // Waits for the first stock's name, so the switch starts only after the first load has
        // been shown.
        waitFor(() -> "Pufa Bank announcements".equals(name.getText().toString()));
        notices.parseRuntimeParam(new ParamPair(32,
                new NoticeParam("http://news.example/news/noticeList.php?code=600519", "600519")));
        waitFor(() -> "Moutai announcements".equals(name.getText().toString()));

        // One notice, so none of the first stock's two notices stay in the adapter after the
        // switch.
        assertEquals(1, notices.getAdapter().getCount());
        assertEquals("Annual dividend paid", ((NoticeItem) notices.getAdapter().getItem(0)).getTitle());
    }
}
