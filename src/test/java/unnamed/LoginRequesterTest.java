/*
 * Sends logins, trade-account operations and bindings, and records what each callback hears as
 * strings. Page keeps the results of a user login, and waitFor idles the main looper until one
 * arrives or about three seconds pass. A wrong password gives an error carrying the type and a
 * code and leaves nobody signed in; the right one signs in user 10001. A trade operation reports
 * start and then its failure with the account's id, and a binding fails while nobody is signed in
 * but succeeds once a user is. After each test the user is signed out and the request sender
 * closed.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

import stubs.server.StandInServer;

/** The user's login goes to the server; its answer signs the user in or is the failure the page shows. */
@RunWith(RobolectricTestRunner.class)
public class LoginRequesterTest {

    /** What a login page hears. */
    static class Page extends AuthCallbackBase {
        /**
         * One entry for each callback, as "ok type" or "error type code".
         */
        final List<String> heard = new ArrayList<>();

        @Override
        public void onAuthSuccess(int type) {
            heard.add("ok " + type);
        }

        @Override
        public void onAuthError(int type, int code, String message) {
            heard.add("error " + type + " " + code);
        }
    }

    @BeforeClass
    public static void startServer() {
        StandInServer.start();
    }

    @After
    public void signOut() {
        UserInfo.getInstance().signOut();
        RequestSender.close();
    }

    private static void waitFor(Page page) throws InterruptedException {
        // Stops at the first callback or after 300 rounds of 10 ms.
        for (int i = 0; i < 300 && page.heard.isEmpty(); i++) {
            Thread.sleep(10);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void aWrongPasswordIsRefusedAndNobodySignsIn() throws Exception {
        Page page = new Page();
        LoginRequester.loginRequester.requestLogin(null, 1, "10001", "000000", "", page);
        waitFor(page);
        // The leading 1 is the login type passed in; 3004 is the code the server's refusal
        // carries.
        assertEquals("error 1 3004", page.heard.get(0));
        assertFalse(UserInfo.getInstance().isLoggedIn());
    }

    @Test
    public void theRightPasswordSignsTheUserIn() throws Exception {
        Page page = new Page();
        LoginRequester.loginRequester.requestLogin(null, 1, "10001", "123456", "", page);
        waitFor(page);
        assertEquals("ok 1", page.heard.get(0));
        assertTrue(UserInfo.getInstance().isLoggedIn());
        // The signed-in user id is the account name the login was sent with.
        assertEquals("10001", UserInfo.getInstance().getUserId());
    }

    @Test
    public void aTradeLoginReachesThePageThatListensWithTheLoginsAccount() {
        List<String> heard = new ArrayList<>();
        RequestCallback page = new RequestCallback() {
            @Override
            public void onStart() {
                heard.add("start");
            }

            @Override
            public void onFail(String code, String message, LoginEventArgs args) {
                // The failure names the account id taken from the AccountInfo that was sent.
                heard.add("fail " + args.accountId);
            }
        };
        LoginRequester.getInstance().requestOp(new AccountInfo("qs", "10001"), page, 0, 0, 0, 0);
        // One idle is enough: by then both callbacks have come, start before fail.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("start", "fail 10001"), heard);
    }

    @Test
    public void aBindingReachesThePageUnderTheNameItListensTo() {
        List<String> heard = new ArrayList<>();
        BindingCallbackManager.PageEventListener page = new BindingCallbackManager.PageEventListener() {
            @Override
            public void onBindResult(String result, String message, RequestInfo info) {
                heard.add("bound " + result);
            }

            @Override
            public void onCallbackFailed(String result, String message, RequestInfo info) {
                heard.add("failed " + result);
            }
        };
        // The same info and arguments go into both calls; only the sign-in between them differs.
        RequestInfo info = new RequestInfo("10001", null, null, "0", "1", null, null, null, null, "1", false);
        BindingCallbackManager.getInstance().bindAccount(page, info, 0, 0, 1, 1);
        UserInfo.getInstance().signIn("u1", "u1", "s", "p");
        BindingCallbackManager.getInstance().bindAccount(page, info, 0, 0, 1, 1);
        // Before the sign-in the result is -1; after it the binding reports the info's account,
        // 10001.
        assertEquals(List.of("failed -1", "bound 10001"), heard);
    }
}
