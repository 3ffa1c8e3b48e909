/*
 * The tests drive the simulated-trading contest list (2945) and the contest accounts page (2946).
 * The first test signs in through SimulatedTradingTest.loggedIn, waits for the server's three
 * contests and checks each row's state and button label. It then enters the running contest and
 * removes two contests through leave, waiting for the list to shrink each time. The second test
 * opens the list signed out. The third seeds the runtime data manager directly, so no server
 * answer is involved.
 */
package com.evtanix.android.weituo.moni;

import static org.junit.Assert.assertEquals;
import static start.StartProgram.waitFor;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

import unnamed.ActionParam;
import unnamed.MoniAccount;
import unnamed.MoniAccountInfo;
import start.StartProgram;

/** The user's simulated-trading contests (frame 2945, from the simulated-trading page): listed, exited, deleted. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HexinApplication.class)
public class MoniContestListTest {

    @Rule
    public final TestRule signedOutAfter = StartProgram.signedOutAfter();

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * The row's txt_delete button either exits or deletes the contest, depending on the label the
     * row shows. The confirmation dialog is taken as the latest one shown, so leave must run right
     * after the tap that opens it.
     */
    private static void leave(HXMoniSlideListView list, int row) {
        list.getChildAt(row).findViewById(R.id.txt_delete).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.ok_btn).performClick();
    }

    @Test
    public void theUsersContestsAreListedAndLeft() throws Exception {
        SimulatedTradingTest.loggedIn();

        MiddlewareProxy.executorAction(new ActionParam(ActionParam.ACTION_PUSH, 2945));
        WeituoLoginMoniUserMore page = MiddlewareProxy.getCurrentPage();
        HXMoniSlideListView list = page.findViewById(R.id.match_list);
        // The rows arrive asynchronously from the server, so the test waits for exactly three
        // before asserting.
        waitFor(() -> list.getChildCount() == 3);
        assertEquals(3, list.getChildCount());
        // The expected order is ended, running, then not started. The indices in the rest of the
        // test depend on this order.
        assertEquals("Autumn Cup", text(list.getChildAt(0), R.id.moni_item_match_name));
        assertEquals(page.getContext().getString(R.string.match_stat_ended), text(list.getChildAt(0), R.id.moni_item_state));
        assertEquals(page.getContext().getString(R.string.match_delete_text), text(list.getChildAt(0), R.id.txt_delete));
        assertEquals(page.getContext().getString(R.string.match_stat_ing), text(list.getChildAt(1), R.id.moni_item_state));
        assertEquals(page.getContext().getString(R.string.match_exit_text), text(list.getChildAt(1), R.id.txt_delete));
        assertEquals(page.getContext().getString(R.string.match_stat_no_start), text(list.getChildAt(2), R.id.moni_item_state));

        // A contest not ended is entered: its account is logged in as the simulated account.
        list.getChildAt(1).performClick();
        // Entering a contest logs its account in asynchronously, so the test waits until the
        // runtime data manager holds a simulated account.
        waitFor(() -> MiddlewareProxy.getmRuntimeDataManager().getMoniAccount() != null);
        MoniAccount entered = MiddlewareProxy.getmRuntimeDataManager().getMoniAccount();
        assertEquals("30002", entered.yybId);

        // Exiting the running contest and deleting the ended one: the list is asked for again each time.
        leave(list, 1);
        // Exiting row 1 leaves two rows. The contest that was row 2 moves up to row 1, which is
        // why Next Year Cup is expected there.
        waitFor(() -> list.getChildCount() == 2);
        assertEquals("Next Year Cup", text(list.getChildAt(1), R.id.moni_item_match_name));
        // Deleting the ended contest at row 0 leaves only Next Year Cup.
        leave(list, 0);
        waitFor(() -> list.getChildCount() == 1);
        assertEquals("Next Year Cup", text(list.getChildAt(0), R.id.moni_item_match_name));
    }

    @Test
    public void anAnonymousUserAsksForNoContests() {
        Robolectric.buildActivity(Hexin.class).setup();
        MiddlewareProxy.executorAction(new ActionParam(ActionParam.ACTION_PUSH, 2945));
        WeituoLoginMoniUserMore page = MiddlewareProxy.getCurrentPage();
        // Idling the main looper runs the page's posted work before its visibility is checked.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, page.findViewById(R.id.scrollview).getVisibility());
    }

    @Test
    public void aContestsSignedRateIsShownInPercent() {
        Robolectric.buildActivity(Hexin.class).setup();
        MoniAccountInfo contest = new MoniAccountInfo();
        contest.matchFlag = "1";
        contest.gameId = "27515";
        contest.accountId = "7";
        contest.name = "Spring Cup";
        // A rate of "+0.0523" times 100 gives 5.23. The sign is kept and a percent sign is
        // appended, so the expected text is "+5.23%".
        contest.rate = "+0.0523";
        MiddlewareProxy.getmRuntimeDataManager().setMoniAccounts(new ArrayList<>(Arrays.asList(contest)));

        // The user's contest accounts (2946) show each one's return in percent.
        MiddlewareProxy.executorAction(new ActionParam(ActionParam.ACTION_PUSH, 2946));
        WeituoMoniAccountPage page = MiddlewareProxy.getCurrentPage();
        HXMoniSlideListView list = page.findViewById(R.id.moni_acc_list);
        // The list's rows exist only after the main looper runs the pending layout, so the looper
        // is idled before getChildAt(0).
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("+5.23%", text(list.getChildAt(0), R.id.moni_acc_row_rate));
    }
}
