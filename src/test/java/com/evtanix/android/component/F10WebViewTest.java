/*
 * Opens page 2058 with an F10Param and checks its title text and the url that the page's Browser
 * loaded last. A relative url in the entry is resolved against the local HTTP server, whose port
 * comes from the evtanix.server.port.http property or defaults to 8602. An absolute url loads
 * unchanged.
 */
package com.evtanix.android.component;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import unnamed.F10Param;
import unnamed.FrameOperation;
import unnamed.ParamPair;

/** Page 2058: the F10 entry that the list hands on, its title above the page of the chosen url. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HexinApplication.class)
public class F10WebViewTest {

    @Test
    public void opensTheChosenUrlOfTheEntryUnderItsTitle() {
        Robolectric.buildActivity(Hexin.class).setup();
        F10Param entry = new F10Param();
        entry.setTitle("Pufa Bank");
        entry.setUrlList(Arrays.asList("f10/600000/profile.html", "https://example.org/f10/600000/holders.html"));
        entry.setIndex(0);
        FrameOperation open = new FrameOperation(1, 2058);
        // The entry reaches the page under key 24 of the operation.
        open.setParam(new ParamPair(24, entry));
        MiddlewareProxy.executorAction(open);

        F10WebView page = MiddlewareProxy.getCurrentPage();
        assertEquals("Pufa Bank", ((TextView) page.findViewById(R.id.browserlist_title)).getText().toString());
        String shown = Shadows.shadowOf((Browser) page.findViewById(R.id.browser)).getLastLoadedUrl();
        assertEquals("http://127.0.0.1:" + Integer.getInteger("evtanix.server.port.http", 8602)
                + "/f10/600000/profile.html", shown);

        // The same operation is sent again after the entry's index moves to the second url; the
        // current page is then fetched again before its browser is read.
        entry.setIndex(1);
        MiddlewareProxy.executorAction(open);
        page = MiddlewareProxy.getCurrentPage();
        assertEquals("https://example.org/f10/600000/holders.html",
                Shadows.shadowOf((Browser) page.findViewById(R.id.browser)).getLastLoadedUrl());
    }
}
