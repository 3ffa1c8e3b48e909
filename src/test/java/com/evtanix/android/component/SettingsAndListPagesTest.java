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
 * The settings page's entries from the home (2282), the K-line settings' indicator list (frame
 * 1724), the personal area's list, a browser list, the connection page, and the forced update's
 * and exit dialog's buttons.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HexinApplication.class)
public class SettingsAndListPagesTest {

    /**
     * Rebuilt before every test; tests read its shared preferences, the intents and services it
     * started, and whether it is finishing.
     */
    private Hexin hexin;

    @BeforeClass
    public static void startServer() {
        // Runs once before any test of the class, so every test's activity talks to this one
        // server.
        StandInServer.start();
    }

    @After
    public void closeConnection() {
        // Runs after each test, so the request sender's connection is not carried into the next
        // test's newly built activity.
        RequestSender.close();
    }

    @Before
    public void startHexin() {
        // setup() drives the activity through create, start, resume and visible, so its first page
        // is in place when a test begins.
        hexin = Robolectric.buildActivity(Hexin.class).setup().get();
    }

    /** Taps the row of a list (the home's entries, the settings) whose text starts with title. */
    private static void tap(android.view.View view, String title) {
        // The tree is collected parent first, so the first match is the earliest view in that
        // order.
        java.util.List<android.view.View> rows = new java.util.ArrayList<>();
        collect(view, rows);
        for (android.view.View row : rows) {
            // A prefix match, so "PUSH设置" also matches a row whose text goes on past it; the first
            // match wins.
            if (row instanceof TextView && ((TextView) row).getText().toString().startsWith(title)) {
                // Climbs until the view either has its own click listener or is a direct row of a
                // ListView.
                while (!row.hasOnClickListeners() && !(row.getParent() instanceof ListView)) {
                    row = (android.view.View) row.getParent();
                }
                // A list row's click reaches the list's OnItemClickListener only through
                // performItemClick, so a plain performClick on the row would not open the entry.
                if (row.getParent() instanceof ListView) {
                    ListView list = (ListView) row.getParent();
                    // The row's adapter position is passed as both the position and the id.
                    int position = list.getPositionForView(row);
                    list.performItemClick(row, position, position);
                } else {
                    row.performClick();
                }
                // Runs the tasks the click posted to the main looper, so the page change is
                // complete before the caller reads the current page.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // Reached only when no text view in the tree starts with the title.
        throw new AssertionError("no row " + title);
    }

    private static void collect(android.view.View view, java.util.List<android.view.View> found) {
        found.add(view);
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    @Test
    public void theHomesSettingsOpenThePowerSavingAndPushListsTheIntroductionAndTheSignIn() throws Exception {
        android.view.View home = MiddlewareProxy.getCurrentPage();
        // Waits until the home has built its 系统设置 entry; waitFor's result is ignored, so a timeout
        // shows up as tap's "no row" error.
        waitFor(() -> {
            java.util.List<android.view.View> views = new java.util.ArrayList<>();
            collect(home, views);
            return views.stream().anyMatch(v -> v instanceof TextView && "系统设置".contentEquals(((TextView) v).getText()));
        });
        tap(home, "系统设置");
        // getCurrentPage is generic, so the current page is taken as the settings page here.
        SystemConfig settings = MiddlewareProxy.getCurrentPage();
        // Gives the window a measured size before the settings rows are tapped.
        hexin.getWindow().getDecorView().measure(1080, 1920);

        // PUSH设置: the push switch, stored and applied by PushService.
        tap(settings, "PUSH设置");
        com.evtanix.plat.android.ui.component.AndroidPushSetting push = MiddlewareProxy.getCurrentPage();
        assertEquals(2900, MiddlewareProxy.getCurrentPageId());
        // Row 0 is built straight from the adapter rather than taken from the list's laid-out
        // children.
        android.view.View pushRow = push.getAdapter().getView(0, null, push);
        assertEquals("接收推送消息", ((TextView) pushRow.findViewById(R.id.push_name)).getText().toString());
        // The first click turns push off; the default of true passed to getBoolean makes a missing
        // key fail the check.
        push.performItemClick(pushRow, 0, 0);
        assertEquals(false, hexin.getSharedPreferences("push_setting.dat", 0).getBoolean("open_push", true));
        // The second click turns push back on, which starts PushService.
        push.performItemClick(pushRow, 0, 0);
        assertEquals(com.evtanix.plat.android.PushService.class.getName(),
                shadowOf(hexin.getApplication()).getNextStartedService().getComponent().getClassName());
        // Goes back to the settings page, since the next tap searches the current page for its
        // row.
        MiddlewareProxy.executorAction(new FrameOperation(1, -1));

        // 省电设置: the automatic mode's switch and the manual entry.
        tap(MiddlewareProxy.getCurrentPage(), "省电设置");
        com.evtanix.plat.android.ui.component.AndroidElectricSetting power = MiddlewareProxy.getCurrentPage();
        // Two rows: the automatic mode's switch and the manual entry.
        assertEquals(2, power.getAdapter().getCount());
        // Clicking row 0 turns the automatic mode off, which is stored as isautomatic false.
        power.performItemClick(power.getAdapter().getView(0, null, power), 0, 0);
        assertEquals(false, hexin.getSharedPreferences("electric_setting.dat", 0).getBoolean("isautomatic", true));
        MiddlewareProxy.executorAction(new FrameOperation(1, -1));

        // 产品介绍: its browser loads the product introduction.
        tap(MiddlewareProxy.getCurrentPage(), "产品介绍");
        ProductIntroduce introduction = MiddlewareProxy.getCurrentPage();
        assertEquals("http://" + System.getProperty("evtanix.server.host", "127.0.0.1") + ":"
                        + Integer.getInteger("evtanix.server.port.http", 8602) + "/help/product_introduce.html",
                shadowOf((android.webkit.WebView) introduction.findViewById(R.id.view_browser)).getLastLoadedUrl());
        MiddlewareProxy.executorAction(new FrameOperation(1, -1));

        // 切换帐号: the sign-in, whose account form tells an empty account, then an empty password.
        tap(MiddlewareProxy.getCurrentPage(), "切换帐号");
        // The sign-in is a separate activity, so its intent is read from the shadow and the
        // activity is built by hand with that intent.
        android.content.Intent signIn = shadowOf(hexin).getNextStartedActivity();
        assertEquals(com.evtanix.plat.android.LoginAndRegisterActivity.class.getName(), signIn.getComponent().getClassName());
        android.app.Activity login = Robolectric.buildActivity(com.evtanix.plat.android.LoginAndRegisterActivity.class, signIn).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Switches to the form that has the account field and the login button used below.
        login.findViewById(R.id.anotherway_login_bt).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With the account empty, the dialog shows the username warning.
        login.findViewById(R.id.btn_login).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(login.getString(R.string.first_login_warnning_username), ((TextView) org.robolectric.shadows.ShadowDialog
                .getLatestDialog().findViewById(R.id.content)).getText().toString());
        ((TextView) login.findViewById(R.id.account)).setText("10001");
        login.findViewById(R.id.btn_login).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(login.getString(R.string.first_login_warnning_password), ((TextView) org.robolectric.shadows.ShadowDialog
                .getLatestDialog().findViewById(R.id.content)).getText().toString());
    }

    @Test
    public void theIndicatorListShowsTheKLineFirstThenTheChosenIndicators() {
        // Opens frame 1724 directly through the middleware instead of through the home's entries.
        MiddlewareProxy.executorAction(new FrameOperation(1, 1724));
        shadowOf(Looper.getMainLooper()).idle();
        ParamSetting page = MiddlewareProxy.getCurrentPage();
        ListView rows = page.findViewById(R.id.param_list);

        // Seven rows: the K-line row first, then the six chosen indicators; the next test removes
        // one and expects six.
        assertEquals(7, rows.getAdapter().getCount());
        TextView first = rows.getAdapter().getView(0, null, rows).findViewById(R.id.param_name);
        assertEquals("K线均线", first.getText().toString());
        // Row 1 is the first chosen indicator, and its view's tag is the indicator's key.
        assertEquals("hexintj_SQDB", rows.getAdapter().getView(1, null, rows).getTag());
    }

    @Test
    public void aRowTappedWhileTheIndicatorListReloadsWithFewerRowsDoesNotCrash() {
        MiddlewareProxy.executorAction(new FrameOperation(1, 1724));
        shadowOf(Looper.getMainLooper()).idle();
        ParamSetting page = MiddlewareProxy.getCurrentPage();
        ListView rows = page.findViewById(R.id.param_list);
        // This is the shared list the page reads, changed in place; the finally block puts the
        // removed entry back at the end, where it came from, so other tests still see seven rows.
        java.util.LinkedList<unnamed.ParamConfigManager.ParamEntry> chosen =
                unnamed.ParamConfigManager.getInstance().getSelectedParamList();
        unnamed.ParamConfigManager.ParamEntry last = chosen.removeLast();
        try {
            // Reloads the page with one entry fewer, while the list view's laid-out children may
            // still come from the seven-row load.
            page.onForeground();
            android.view.View row = rows.getChildAt(0);
            long now = android.os.SystemClock.uptimeMillis();
            // Action 0 is ACTION_DOWN and action 1 is ACTION_UP; 50 ms apart at x 10 and half the
            // first row's bottom, they make a tap on that row.
            rows.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, 0, 10, row.getBottom() / 2f, 0));
            rows.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, 1, 10, row.getBottom() / 2f, 0));
            shadowOf(Looper.getMainLooper()).idle();
            // Six, which is the seven rows minus the removed entry.
            assertEquals(6, rows.getCount());
        } finally {
            chosen.add(last);
        }
    }

    @Test
    public void thePersonalAreaAsksAGuestToLogInAndItsSettingsRowOpensTheSettingsPage() {
        // Inflated without a parent, outside the frame's navigation.
        MyZhuanQu area = (MyZhuanQu) LayoutInflater.from(hexin).inflate(R.layout.page_my_zhuan_qu, null);
        MyZhuanQuList list = area.findViewById(R.id.wodezhuanqu_item_list);

        // Seven items; for a guest, item 1 is the login prompt.
        assertEquals(7, list.getAdapter().getCount());
        assertEquals("请先登录", ((ZhuanQuItem) list.getAdapter().getItem(1)).getTitle());
        // Position 3 is the settings row; no view is passed.
        list.performItemClick(null, 3, 3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2008, MiddlewareProxy.getCurrentPageId());
    }

    @Test
    public void aBrowserListShowsItsPagesOneAfterAnother() {
        BrowserList pages = (BrowserList) LayoutInflater.from(hexin).inflate(R.layout.page_browser_list, null);
        // The page is inflated directly, so the frame's inflate callback is called by hand before
        // the param is handed in.
        pages.onPageFinishInflate();
        // The list's title and two URLs; one tap on next moves from the first page to the second,
        // so the title reads "公告2/2".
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
        // Unlike the other inflated pages, this one is attached to the activity's window before
        // the test waits for its text.
        hexin.addContentView(page, new android.view.ViewGroup.LayoutParams(-1, -1));
        TextView all = page.findViewById(R.id.all_hangqing_info_detail);
        waitFor(() -> all.getText().length() > 0);

        String host = System.getProperty("evtanix.server.host", "127.0.0.1");
        // The quote port comes from the request sender; the web port property has no default here,
        // so if it is unset the expected text ends in "null".
        assertEquals("quotes " + host + ":" + RequestSender.port() + "\nweb " + host + ":"
                + Integer.getInteger("evtanix.server.port.http"), all.getText().toString());
    }

    @Test
    public void theForcedUpdateShowsItsTextAndItsExitAndTheExitDialogsOkEndTheApp() {
        UpdateForceFirst update = (UpdateForceFirst) LayoutInflater.from(hexin).inflate(R.layout.page_update_force_first, null);
        // Type 26 carries the update text that the page shows.
        update.parseRuntimeParam(new RuntimeParam(26, "2.0版已发布"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2.0版已发布", ((TextView) update.findViewById(R.id.tv_content)).getText().toString());
        update.findViewById(R.id.exit_btn).performClick();
        // The exit button finishes the activity that the test built.
        assertEquals(true, hexin.isFinishing());

        // A second activity is needed because the first one is already finishing.
        Hexin again = Robolectric.buildActivity(Hexin.class).setup().get();
        ExitDialogButtonBar exit = (ExitDialogButtonBar) LayoutInflater.from(again).inflate(R.layout.page_exit_dialog_button_bar, null);
        // Cancel leaves the activity running; only OK finishes it.
        exit.findViewById(R.id.btn_cancel).performClick();
        assertEquals(false, again.isFinishing());
        exit.findViewById(R.id.btn_ok).performClick();
        assertEquals(true, again.isFinishing());
    }
}
