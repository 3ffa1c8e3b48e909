/*
 * Builds the login button and password form by hand on a plain activity and reads what they send
 * from the last entry in the dispatcher's list of sent messages. tagged gives views their ctrl_N
 * tags and gives buttons their model. After each test the user is logged out and RequestSender is
 * closed, so a sign-in does not carry over to the next test.
 */
package com.evtanix.plat.android.ui.component;

import static org.junit.Assert.assertEquals;
import static start.StartProgram.waitFor;

import android.app.Activity;
import android.view.View;

import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.server.StandInServer;
import unnamed.AppContext;
import unnamed.ButtonModel;
import unnamed.ErrorMessage;
import unnamed.LoginRequester;
import unnamed.RequestMessage;
import unnamed.RequestSender;
import unnamed.UserInfo;

/** The login button follows the signed-in user; the password form checks its fields before it sends. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HexinApplication.class)
public class AccountControlsTest {

    /**
     * A plain activity serves as context. JUnit creates a test instance per test, so each test
     * gets a new activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @After
    public void signOut() {
        LoginRequester.loginRequester.logout(null, null);
        RequestSender.close();
    }

    private static RequestMessage lastSent() {
        // Throws IndexOutOfBoundsException when nothing has been sent yet, so every check comes
        // after a click.
        List<RequestMessage> sent = AppContext.getInstance().getDispatcher().getSentMessages();
        return sent.get(sent.size() - 1);
    }

    private static <T extends View> T tagged(T view, int index, ButtonModel model) {
        view.setTag("ctrl_" + index);
        if (model != null) {
            ((AndroidButton) view).setEqModel(model);
        }
        return view;
    }

    @Test
    public void theLoginButtonSendsItsPageToAGuestAndShowsTheSignedInUser() throws Exception {
        // The server and the Hexin activity are set up before requestLogin is called.
        StandInServer.start();
        Robolectric.buildActivity(Hexin.class).setup();
        AndroidLoginButton button = new AndroidLoginButton(activity);
        ButtonModel model = new ButtonModel();
        model.setId(2602);
        button.setEqModel(model);
        // As a guest, the button shows the userName_button label, and a click sends its model's
        // id, 2602.
        assertEquals(activity.getString(R.string.userName_button), button.getText().toString());
        button.performClick();
        assertEquals(2602, lastSent().getId());

        // Signs in as 10001; waitFor polls until the button text shows the account before the
        // second click.
        LoginRequester.loginRequester.requestLogin(null, 1, "10001", "123456", "", null);
        waitFor(() -> "10001".equals(button.getText().toString()));
        assertEquals("10001", button.getText().toString());
        button.performClick();
        // Once signed in, a click sends 65048 instead of the model's id.
        assertEquals(65048, lastSent().getId());
    }

    @Test
    public void thePasswordFormSaysWhatIsMissingOrDiffersAndElseSendsItsConfirmation() {
        AndroidRevisePassword form = new AndroidRevisePassword(activity);
        AndroidEdit[] edits = new AndroidEdit[3];
        // Three edits are tagged ctrl_0 to ctrl_2, and the confirm and back buttons ctrl_3 and
        // ctrl_4. onFinishInflate is called by hand because nothing is inflated here.
        for (int i = 0; i < 3; i++) {
            edits[i] = tagged(new AndroidEdit(activity), i, null);
            form.addView(edits[i]);
        }
        ButtonModel confirm = new ButtonModel();
        confirm.setId(3101);
        ButtonModel back = new ButtonModel();
        back.setId(3102);
        AndroidButton confirmButton = tagged(new AndroidButton(activity), 3, confirm);
        form.addView(confirmButton);
        form.addView(tagged(new AndroidButton(activity), 4, back));
        form.onFinishInflate();

        // With every field empty, confirm sends a notice carrying the revise_notice_remind1 text
        // instead of a request.
        confirmButton.performClick();
        assertEquals(RequestMessage.TYPE_NOTICE, lastSent().getType());
        assertEquals(activity.getString(R.string.revise_notice_remind1),
                ((ErrorMessage) lastSent().getData()).getContent());

        edits[0].setText("123456");
        edits[1].setText("654321");
        // The third field differs from the second by one digit, which gives the
        // revise_notice_remind4 notice.
        edits[2].setText("654320");
        confirmButton.performClick();
        assertEquals(activity.getString(R.string.revise_notice_remind4),
                ((ErrorMessage) lastSent().getData()).getContent());

        // With the second and third fields matching, confirm sends its own id, 3101, with type 1.
        edits[2].setText("654321");
        confirmButton.performClick();
        assertEquals(3101, lastSent().getId());
        assertEquals(1, lastSent().getType());
        // The back button sends its model's id, 3102, with no field checks.
        form.findViewWithTag("ctrl_4").performClick();
        assertEquals(3102, lastSent().getId());
    }
}
