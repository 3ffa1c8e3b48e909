/*
 * Two Robolectric tests of pages that the app's own pages open, run against the server that
 * StandInServer starts once for the class. The first opens the account-opening help from the trade
 * screen, expands its questions, checks that the footer's call button dials the service line after
 * its dialog, and checks that the back button returns to the first step. The second opens a web
 * page in BrowserActivity, calls the page bridge's openPDF handler with a JSON request, and reads
 * the downloaded file named in the viewer's Intent. The helpers of FundAppTest collect the texts
 * and wait for the work to settle.
 */
package com.evtanix.android.bank;

import static com.evtanix.android.bank.FundAppTest.click;
import static com.evtanix.android.bank.FundAppTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ExpandableListView;

import com.evtanix.android.bank.melretor.activity.BrowserActivity;
import com.evtanix.android.bank.melretor.activity.MelreTorTabActivity;
import com.evtanix.android.fundtrade.activity.FundTradeActivity;
import com.evtanix.android.fundtrade.fragment.OpenAccountFirstStep;
import com.evtanix.android.fundtrade.fragment.OpenAccountHelpFragment;
import com.evtanix.android.webviewjsinterface.WebviewJavaScriptBridge;

import java.io.File;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import stubs.server.StandInServer;
import unnamed.ResourceIds.Id;

/** Fund app pages that the app's own pages open: the opening's help and a web page's PDF. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BankFinancingApplication.class)
public class FundActivitiesTest {

    @BeforeClass
    public static void startServer() {
        StandInServer.start();
    }

    /**
     * One line for each visible TextView under view, as FundAppTest.texts collects them.
     */
    private static String texts(android.view.View view) {
        StringBuilder out = new StringBuilder();
        FundAppTest.texts(view, out);
        return out.toString();
    }

    @Test
    public void theOpeningsHelpListsItsQuestionsUnderTheirHeadsAndOpensAnAnswer() throws Exception {
        // FundOpenAndBuyTest.trade builds the trade screen on its account-opening process; its
        // right button opens the help.
        FundTradeActivity open = FundOpenAndBuyTest.trade("openAccount");
        click(open, Id.right_btn);
        ExpandableListView list = open.findViewById(Id.ft_open_account_help_list1);
        // Three heads, each over the two questions of its file.
        assertEquals(9, list.getExpandableListAdapter().getGroupCount());
        assertEquals("其他银行\n", texts(list.getExpandableListAdapter().getGroupView(6, false, null, list)));
        // A head doesn't open; a question opens its answer.
        list.performItemClick(null, 3, 3);
        assertFalse(list.isGroupExpanded(3));
        list.performItemClick(null, 1, 1);
        assertTrue(list.isGroupExpanded(1));
        // Child 0 of the expanded question is its answer.
        assertTrue(texts(list.getExpandableListAdapter().getChildView(1, 0, true, null, list)).startsWith("The account of the fund sales agency"));
        // The footer's call button asks, then dials the service line.
        android.widget.ListAdapter rows = list.getAdapter();
        // The adapter's last row is the footer that holds the call button.
        rows.getView(rows.getCount() - 1, null, list).findViewById(Id.ft_open_account_help_tel_btn).performClick();
        ((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // The dial starts through the application, so the Intent is read from the application's
        // shadow.
        assertEquals("tel:4000-123-456", FundAppTest.nextStarted().getDataString());
        // Its back button goes back to the first step.
        click(open, Id.left_btn);
        // The fragment in the content frame must be the opening's first step again.
        assertTrue(open.getSupportFragmentManager().findFragmentById(Id.content) instanceof OpenAccountFirstStep);
    }

    @Test
    public void aWebPagesPdfIsDownloadedAndOpensInTheViewer() throws Exception {
        // The storage state is set to mounted so the download finds external storage available.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        MelreTorTabActivity tabs = Robolectric.buildActivity(MelreTorTabActivity.class).setup().get();
        unnamed.GesturePwdHelper.openWebPage(tabs, "Reports", "http://127.0.0.1:8602/news.html");
        // Builds the browser from the Intent that openWebPage started; the settle that follows
        // lets the page load.
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, Shadows.shadowOf(tabs).getNextStartedActivity()).setup().get();
        settle();
        // The first WebView found in the browser's view tree.
        android.webkit.WebView page = (android.webkit.WebView) FundAppTest.find(browser.getWindow().getDecorView(), android.webkit.WebView.class);
        // The page calls the handler openPDF with the report of the fund's list.
        ((WebviewJavaScriptBridge.PageSide) Shadows.shadowOf(page).getJavascriptInterface(WebviewJavaScriptBridge.JS_NAME)).callHandler("openPDF",
                "{\"title\":\"Q3\",\"rawUrl\":\"http://pdf.fund.example/pubnote/110022/2026-09-30.pdf\",\"fundName\":\"Consumer Index Fund\"}");
        settle();
        // The viewer is started from the browser, so its Intent is read from the browser's shadow.
        Intent viewer = Shadows.shadowOf(browser).getNextStartedActivity();
        assertEquals(cx.hell.android.pdfview.HexinMelreTorOpenFileActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals("Consumer Index Fund", viewer.getStringExtra("fundName"));
        // The data URI's path is the downloaded file on the device; reading it shows the download
        // finished.
        byte[] pdf = Files.readAllBytes(new File(viewer.getData().getPath()).toPath());
        // A PDF file begins with these four ASCII bytes.
        assertEquals("%PDF", new String(pdf, 0, 4, "US-ASCII"));
    }
}
