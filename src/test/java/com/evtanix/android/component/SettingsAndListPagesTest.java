package com.evtanix.android.component;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static start.StartProgram.waitFor;

import android.os.Looper;
import android.view.LayoutInflater;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import stubs.server.StandInServer;
import unnamed.BrowserListData;
import unnamed.FrameOperation;
import unnamed.RequestSender;
import unnamed.RuntimeParam;
import unnamed.ZhuanQuItem;

/**
 * The K-line settings' indicator list (frame 1724), the personal area's list, a browser list, the
 * connection page, and the forced update's and exit dialog's buttons.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HexinApplication.class)
public class SettingsAndListPagesTest {

    private Hexin hexin;

    @BeforeClass
    public static void startServer() {
        StandInServer.start();
    }

    @After
    public void closeConnection() {
        RequestSender.close();
    }

    @Before
    public void startHexin() {
        hexin = Robolectric.buildActivity(Hexin.class).setup().get();
    }

    @Test
    public void theIndicatorListShowsTheKLineFirstThenTheChosenIndicators() {
        MiddlewareProxy.executorAction(new FrameOperation(1, 1724));
        shadowOf(Looper.getMainLooper()).idle();
        ParamSetting page = MiddlewareProxy.getCurrentPage();
        ListView rows = page.findViewById(R.id.param_list);

        assertEquals(7, rows.getAdapter().getCount());
        TextView first = rows.getAdapter().getView(0, null, rows).findViewById(R.id.param_name);
        assertEquals("K线均线", first.getText().toString());
        assertEquals("hexintj_SQDB", rows.getAdapter().getView(1, null, rows).getTag());
    }

    @Test
    public void thePersonalAreaAsksAGuestToLogInAndItsSettingsRowOpensTheSettingsPage() {
        MyZhuanQu area = (MyZhuanQu) LayoutInflater.from(hexin).inflate(R.layout.page_my_zhuan_qu, null);
        MyZhuanQuList list = area.findViewById(R.id.wodezhuanqu_item_list);

        assertEquals(7, list.getAdapter().getCount());
        assertEquals("请先登录", ((ZhuanQuItem) list.getAdapter().getItem(1)).getTitle());
        list.performItemClick(null, 3, 3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2008, MiddlewareProxy.getCurrentPageId());
    }

    @Test
    public void aBrowserListShowsItsPagesOneAfterAnother() {
        BrowserList pages = (BrowserList) LayoutInflater.from(hexin).inflate(R.layout.page_browser_list, null);
        pages.onPageFinishInflate();
        pages.parseRuntimeParam(new RuntimeParam(24, new BrowserListData("公告", Arrays.asList(
                "http://127.0.0.1/a.html", "http://127.0.0.1/b.html"), null, null, 0, true, null)));
        pages.findViewById(R.id.btn_browserlist_next).performClick();

        assertEquals("公告2/2", ((TextView) pages.findViewById(R.id.browserlist_title)).getText().toString());
        assertEquals("http://127.0.0.1/b.html",
                shadowOf((android.webkit.WebView) pages.findViewById(R.id.browserlist)).getLastLoadedUrl());
    }

    @Test
    public void theConnectionPageShowsTheQuoteServersThatTheServerNames() throws Exception {
        ConnectInfo page = (ConnectInfo) LayoutInflater.from(hexin).inflate(R.layout.page_connect_info, null);
        hexin.addContentView(page, new android.view.ViewGroup.LayoutParams(-1, -1));
        TextView all = page.findViewById(R.id.all_hangqing_info_detail);
        waitFor(() -> all.getText().length() > 0);

        String host = System.getProperty("evtanix.server.host", "127.0.0.1");
        assertEquals("quotes " + host + ":" + RequestSender.port() + "\nweb " + host + ":"
                + Integer.getInteger("evtanix.server.port.http"), all.getText().toString());
    }

    @Test
    public void theForcedUpdateShowsItsTextAndItsExitAndTheExitDialogsOkEndTheApp() {
        UpdateForceFirst update = (UpdateForceFirst) LayoutInflater.from(hexin).inflate(R.layout.page_update_force_first, null);
        update.parseRuntimeParam(new RuntimeParam(26, "2.0版已发布"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2.0版已发布", ((TextView) update.findViewById(R.id.tv_content)).getText().toString());
        update.findViewById(R.id.exit_btn).performClick();
        assertEquals(true, hexin.isFinishing());

        Hexin again = Robolectric.buildActivity(Hexin.class).setup().get();
        ExitDialogButtonBar exit = (ExitDialogButtonBar) LayoutInflater.from(again).inflate(R.layout.page_exit_dialog_button_bar, null);
        exit.findViewById(R.id.btn_cancel).performClick();
        assertEquals(false, again.isFinishing());
        exit.findViewById(R.id.btn_ok).performClick();
        assertEquals(true, again.isFinishing());
    }
}
