/*
 * Binds QSCommunicationService in-process and calls it through its AIDL interface, as a broker app
 * would. The Hexin activity is started first. Plain text is refused, while a client.html link
 * whose parameters are separated by ^ is accepted. Once the main looper is drained, the page whose
 * webid the link names is the current page.
 */
package com.evtanix.android.supprtthirdqs.aidl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.RemoteException;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.HexinApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A broker app binds the service and hands the stock app one of its own links: the page that it names opens. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HexinApplication.class)
public class QSCommunicationServiceTest {

    @Test
    public void theAppsOwnLinkOpensItsPageAndOtherTextIsRefused() throws RemoteException {
        // The Hexin activity is set up first, so there is a running screen in which a page can
        // open.
        Robolectric.buildActivity(Hexin.class).setup();
        QSCommunicationService service = Robolectric.buildService(QSCommunicationService.class).create().get();
        // onBind returns the binder, which is cast to the AIDL interface and called directly,
        // in-process.
        IQSCommunicationService api = (IQSCommunicationService) service.onBind(new Intent(
                "com.evtanix.android.supprtthirdqs.aidl.IQSCommunicationService"));

        // Text that is not one of the app's links returns false.
        assertFalse(api.dispatchCommand("open 2751"));
        // The link's parameters are separated by ^, and webid names page 2751.
        assertTrue(api.dispatchCommand("client.html?action=ymtz^webid=2751"));
        // The page switch runs on the main looper, so it has to be drained before the page id is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2751, MiddlewareProxy.getCurrentPageId());
    }
}
