/*
 * Checks how the web bridge's ThirdLoginFromWeb handler answers a page. A Browser is set as a bare
 * activity's content, and the handler is called twice: once with text that is not JSON, then with
 * a JSON user whose thirdType is 2. After each call the main looper is drained before the test
 * checks which toast was shown.
 */
package com.evtanix.android.component.webjs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.evtanix.android.component.Browser;
import com.evtanix.android.webviewjsinterface.WebviewJavaScriptBridge;
import com.evtanix.plat.android.HexinApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** A page in the stock app's browser hands over a third-party user: the sign-in is tried and its answer shown. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HexinApplication.class)
public class ThirdLoginFromWebTest {

    @Test
    public void pageSignInIsTriedOnlyWithAUser() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Setting the Browser as the content view puts it in a real window, as it would be when
        // hosting a page.
        Browser browser = new Browser(activity);
        activity.setContentView(browser);

        // The bridge reports the call as handled even though the argument cannot be read as a
        // user.
        assertTrue(WebviewJavaScriptBridge.getInstance().handle(browser, "ThirdLoginFromWeb", "not a user"));
        // Draining the main looper runs whatever the handler posted, so the count below sees every
        // toast it would show.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ShadowToast.shownToastCount());

        assertTrue(WebviewJavaScriptBridge.getInstance().handle(browser, "ThirdLoginFromWeb",
                "{\"thirdType\":2,\"unionId\":\"u1\",\"nickname\":\"Li\"}"));
        shadowOf(Looper.getMainLooper()).idle();
        // A thirdType of 2 ends in the toast saying this sign-in method is not supported yet.
        assertEquals("暂不支持该登录方式", ShadowToast.getTextOfLatestToast());
    }
}
