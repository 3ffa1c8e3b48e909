/*
 * Drives the one-key new-share application page under Robolectric against the local server started
 * by StandInServer. Most tests sign in to trading, open the page from the trading first page and
 * read the rows built from the server's shares of the day. One test applies for part of a share,
 * then checks the stored result, the result dialog and the row after the page reloads. Others
 * check the quota and unit rules of ApplyPresenter, and the reminder from saving a time through to
 * its notification. One test inflates a confirmation row on its own, without a page or server.
 */
package com.evtanix.android.weituo.apply;

import static start.StartProgram.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.StartProgram.waitFor;
import static start.StartProgram.ask;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.component.WheelView;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.R;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import com.evtanix.android.weituo.component.WeituoFirstPage;

import start.StartProgram;
import stubs.server.StandInServer;
import unnamed.AccountManager;
import unnamed.ActionParam;
import unnamed.ApplyDataCenter;
import unnamed.ApplyPresenter;
import unnamed.ApplyStockManager;
import unnamed.ApplyStockModel;
import unnamed.ErrorMessage;
import unnamed.FrameActionRequest;
import unnamed.LoginRequester;
import unnamed.PageSwitchAction;
import unnamed.RequestSender;
import unnamed.TradeManager;

/** The one-key new-share application (frame 2665, page 2633), from the trading first page's 新股申购: the shares of today with the account's quota. */
@RunWith(RobolectricTestRunner.class)
public class NewShareApplyTest {

    /**
     * View id of the new-share entry on the trading first page; openApplyPage clicks it to reach
     * the apply container.
     */
    private static final int IPO_ENTRY = 0x7f0e0f4d;

    @BeforeClass
    public static void startServer() {
        // Runs once before any test, so every test in the class talks to the same server and the
        // accounts it holds.
        StandInServer.start();
    }

    @After
    public void closeConnection() {
        // Clears the sign-in in both the account manager and the login requester and closes the
        // connection, so the next test logs in afresh instead of reusing this session.
        AccountManager.getInstance().logout();
        LoginRequester.loginRequester.logout(null, null);
        RequestSender.close();
    }

    /** As the user goes: the trade tab's login, then the trading first page's 新股申购. */
    private static WeituoStockApplyContainer openApplyPage(String account, String password) throws Exception {
        // A new user: no trading account signed in yet (another test may have left one).
        AccountManager.getInstance().logout();
        // Each call builds a fresh Hexin activity; signInToTrade hands back the trading first page
        // of the logged-in account, where the entry is clicked.
        WeituoFirstPage first = StartProgram.signInToTrade(Robolectric.buildActivity(Hexin.class).setup(), account, password);
        first.findViewById(IPO_ENTRY).performClick();
        // The page switch does not happen within the click, so the test waits until the
        // middleware's current page is the apply container before taking it.
        waitFor(() -> MiddlewareProxy.getCurrentPage() instanceof WeituoStockApplyContainer);
        WeituoStockApplyContainer page = MiddlewareProxy.getCurrentPage();
        assertNotNull(page);
        return page;
    }


    /**
     * The container of one OneKeyApplyItemView per share; it stays empty until the server's share
     * list arrives, which is why callers wait on getChildCount first.
     */
    private static LinearLayout items(WeituoStockApplyContainer page) {
        return page.findViewById(R.id.stock_apply_item_ly);
    }

    @Test
    public void theSharesOfTodayShowWithTheAccountsQuotaAndAnApplicationUsesIt() throws Exception {
        WeituoStockApplyContainer page = openApplyPage("10001", "123456");
        waitFor(() -> items(page).getChildCount() > 0);
        // Account 10001 gets two shares: child 0 is the Shanghai one, child 1 the Shenzhen one.
        assertEquals(2, items(page).getChildCount());
        // Shanghai quota 5000 in units of 1000; Shenzhen quota 3000 in units of 500.
        OneKeyApplyItemView shanghai = (OneKeyApplyItemView) items(page).getChildAt(0);
        assertEquals("732901", ((TextView) shanghai.findViewById(R.id.stock_code_view)).getText().toString());
        // The amount field starts filled with the full quota, the same 5000 that the model holds
        // as maxQuota and the quota line shows.
        assertEquals("5000", ((EditText) shanghai.findViewById(R.id.stockprice)).getText().toString());
        assertEquals(5000, shanghai.getApplyStockModel().maxQuota);
        assertTrue(((TextView) page.findViewById(R.id.edu_textview)).getText().toString().contains("5000"));
        // The list and the apply button take the page's width.
        assertEquals(page.getWidth(), page.findViewById(R.id.apply_scrool_view).getWidth());
        assertTrue(page.findViewById(R.id.apply_button).getWidth() > 0);

        ((EditText) shanghai.findViewById(R.id.stockprice)).setText("3000");
        OneKeyApplyItemView shenzhen = (OneKeyApplyItemView) items(page).getChildAt(1);
        shenzhen.setUnSelectApplyStock();
        // Apply first shows a confirmation dialog; only its OK sends the application.
        page.findViewById(R.id.apply_button).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.ok_btn).performClick();
        // The model enters ApplyDataCenter's list before the reply is in, so the wait is for its
        // status to leave 1; the expected end state is status 2 with 3000 applied.
        waitFor(() -> !ApplyDataCenter.getInstance().getApplyList().isEmpty()
                && ApplyDataCenter.getInstance().getApplyList().get(0).status != 1);
        ApplyStockModel result = ApplyDataCenter.getInstance().getApplyList().get(0);
        assertEquals(2, result.status);
        assertEquals(3000, result.applyAmount);
        // The result dialog tells it, and the share's row shows what was applied.
        Dialog done = ShadowDialog.getLatestDialog();
        // The result dialog's text is filled after it appears, so the test waits for the line
        // naming the share and the 3000 before asserting it.
        waitFor(() -> texts(done.getWindow().getDecorView()).contains("Demo Tech（732901）申购成功3000股。"));
        assertTrue(texts(done.getWindow().getDecorView()).contains("Demo Tech（732901）申购成功3000股。"));
        // Its lines stand below its title, its buttons below the lines.
        assertTrue(done.findViewById(R.id.scroll_view).getTop() >= done.findViewById(R.id.title).getBottom());
        assertTrue(done.findViewById(R.id.ll_shengou_bottom).getTop() >= done.findViewById(R.id.scroll_view).getBottom());
        done.dismiss();
        // Once the dialog is dismissed, the Shanghai row reports the applied amount in its own
        // label.
        assertEquals("已申购3000股", ((TextView) shanghai.findViewById(R.id.apply_number_value_textview)).getText().toString());

        // Back on the page (from the share's detail page), the share shows what was applied and no
        // quota is left for it.
        FrameActionRequest detail = new FrameActionRequest(ActionParam.ACTION_PUSH, 2804);
        detail.setParam(new ActionParam(19, "http://127.0.0.1/ipo"));
        MiddlewareProxy.executorAction(detail);
        MiddlewareProxy.executorAction(new PageSwitchAction(1));
        WeituoStockApplyContainer again = MiddlewareProxy.getCurrentPage();
        waitFor(() -> items(again).getChildCount() > 0
                && ((OneKeyApplyItemView) items(again).getChildAt(0)).getApplyStockModel().maxQuota == 0);
        ApplyStockModel applied = ((OneKeyApplyItemView) items(again).getChildAt(0)).getApplyStockModel();
        assertEquals(3000, applied.appliedCount);
        assertEquals(0, applied.maxQuota);
    }

    /** A row of the confirmation list shows the lines of its own message only, also when the list reuses it. */
    @Test
    public void aReusedConfirmationRowHidesTheLinesOfTheMessageBefore() {
        // The first message has four newline-separated lines, the second only one: after the reuse
        // item1 shows and item4 is hidden, and a null message hides item1 as well.
        OneKeyApplyConfirmDialogItem row = (OneKeyApplyConfirmDialogItem) LayoutInflater.from(RuntimeEnvironment.getApplication())
                .inflate(R.layout.apply_one_key_confirm_item_view, null);
        row.setItemValue("名称Demo Tech\n代码732901\n价格9.80\n数量3000");
        row.setItemValue("名称Other");
        assertEquals(View.VISIBLE, row.findViewById(R.id.item1).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.item4).getVisibility());
        row.setItemValue(null);
        assertEquals(View.GONE, row.findViewById(R.id.item1).getVisibility());
    }

    @Test
    public void anAmountThatIsNoWholeUnitOrAboveTheQuotaIsRefused() throws Exception {
        // Account 10002 is used because its Shenzhen quota is 500, small enough to exceed with one
        // entry.
        WeituoStockApplyContainer page = openApplyPage("10002", "654321");
        waitFor(() -> items(page).getChildCount() > 0);
        OneKeyApplyItemView shenzhen = (OneKeyApplyItemView) items(page).getChildAt(1);
        assertEquals(500, shenzhen.getApplyStockModel().maxQuota);
        ((EditText) shenzhen.findViewById(R.id.stockprice)).setText("1000");
        assertEquals(View.VISIBLE, shenzhen.findViewById(R.id.apply_number_warning_layout).getVisibility());
        // ApplyPresenter.check reads only the model and returns the message to show, or null when
        // the amount passes; here enteredNumber already holds the typed 1000.
        ApplyStockModel model = shenzhen.getApplyStockModel();
        assertEquals("超过申购额度500", ApplyPresenter.check(model));
        // 700 is within the quota but not a multiple of the 500 unit, so the unit rule fails; 500
        // then passes both rules.
        model.enteredNumber = 700;
        assertEquals("申购数量须为500的整数倍", ApplyPresenter.check(model));
        model.enteredNumber = 500;
        assertNull(ApplyPresenter.check(model));
    }

    @Test
    public void theReminderLineOpensTheReminderWhoseSavedTimeRingsWithTheSharesOfToday() throws Exception {
        // The share name is read before leaving the page, to be matched later in the notification
        // text.
        WeituoStockApplyContainer page = openApplyPage("10002", "654321");
        waitFor(() -> items(page).getChildCount() > 0);
        String share = ((OneKeyApplyItemView) items(page).getChildAt(0)).getApplyStockModel().stockName;
        // The time line opens the reminder page, whose hour and minute wheels start on hour 10.
        page.findViewById(R.id.time_setting).performClick();
        WeituoStockApplyNotification reminder = MiddlewareProxy.getCurrentPage();
        WheelView hours = reminder.findViewById(R.id.hour_picker);
        assertEquals("10", hours.getAdapter().getItem(hours.getCurrentItem()));

        // 12:26 lies between the sessions: refused, nothing kept.
        hours.setCurrentItem(11);
        // Saving is the title bar's first right view; a refused time stores no plan for 10002 and
        // leaves a dialog, dismissed before the next try.
        MiddlewareProxy.getHexin().getTitleBarStruct().getRightViews().get(0).performClick();
        assertNull(ApplyStockManager.getInstance().getApplyPlan("10002"));
        ShadowDialog.getLatestDialog().dismiss();

        // Hour index 13 with minute index 45 is kept as the plan time "1445", and saving returns
        // to the apply container.
        hours.setCurrentItem(13);
        ((WheelView) reminder.findViewById(R.id.minute_picker)).setCurrentItem(45);
        MiddlewareProxy.getHexin().getTitleBarStruct().getRightViews().get(0).performClick();
        assertEquals("1445", ApplyStockManager.getInstance().getApplyPlan("10002").time());
        assertTrue(MiddlewareProxy.getCurrentPage() instanceof WeituoStockApplyContainer);

        // Saving the plan schedules an alarm; firing the next scheduled one runs the reminder,
        // which posts a notification whose text names the day's first share.
        ShadowAlarmManager alarms = shadowOf(page.getContext().getSystemService(AlarmManager.class));
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        NotificationManager notices = page.getContext().getSystemService(NotificationManager.class);
        assertTrue(waitFor(() -> !shadowOf(notices).getAllNotifications().isEmpty()));
        Notification notice = shadowOf(notices).getAllNotifications().get(0);
        assertTrue(notice.extras.getCharSequence(Notification.EXTRA_TEXT).toString().contains(share));
        // Clears the trade login and stored accounts this test leaves behind, which
        // closeConnection does not touch.
        TradeManager.getInstance().setLoggedIn(false);
        AccountManager.getInstance().clearAccounts();
    }
}
