/*
 * Tests the disclaimer page shown before a broker's own trading app, and the transition activity
 * it starts. Before each test a Hexin activity is set up and frame 2615 is pushed with a QsAppInfo
 * as its type-41 parameter. Agreeing must start ThirdQsAppTransitionActivity with the broker in
 * the QSINFO extra and its disclaimerFlag set to "1". The transition activity shows an
 * introduction fragment until the broker's appKey is stored as true in the _sp_qsapp_mzsm
 * preferences, and a welcome fragment after that.
 */
package com.evtanix.android.weituo.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.evtanix.android.weituo.yyb.QsAppInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.plat.android.ThirdQsAppTransitionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import unnamed.ActionParam;
import unnamed.RequestWithId;

/** A broker's own trading app is entered through its disclaimer page (frame 2615). */
@RunWith(RobolectricTestRunner.class)
@Config(application = HexinApplication.class)
public class BrokerAppDisclaimerTest {

    /**
     * Kept so that the activity started from the page can be read from its shadow.
     */
    private Hexin hexin;
    private QsAppInfo broker;
    private WeituoAddThirdAccountDisclaimerPage page;

    @Before
    public void openTheDisclaimerOfABroker() {
        hexin = Robolectric.buildActivity(Hexin.class).setup().get();
        broker = new QsAppInfo();
        // appKey is checked in the handed intent and is also the preference key that the
        // transition activity looks up; qsName must appear in the statement text.
        broker.appKey = "demo-broker";
        broker.qsName = "Demo Securities";
        broker.appName = "Demo Trade";
        // As WeituoAddThirdAccountPage opens it: frame 2615 with the broker as a type-41 parameter.
        RequestWithId request = new RequestWithId(1, 2615);
        request.addParam(new ActionParam(41, broker));
        MiddlewareProxy.executorAction(request);
        page = MiddlewareProxy.getCurrentPage();
    }

    @Test
    public void agreeingOpensTheBrokersApp() {
        assertEquals(2615, MiddlewareProxy.getCurrentPageId());
        assertTrue(((TextView) page.findViewById(R.id.statement_content)).getText().toString()
                .contains("Demo Securities"));

        page.findViewById(R.id.agree_btn).performClick();

        // Agreeing starts an activity instead of switching frames, so the intent is read from
        // Robolectric's record of started activities.
        Intent started = Shadows.shadowOf(hexin).getNextStartedActivity();
        assertEquals(ThirdQsAppTransitionActivity.class.getName(), started.getComponent().getClassName());
        QsAppInfo handed = (QsAppInfo) started.getSerializableExtra("QSINFO");
        assertEquals("demo-broker", handed.appKey);
        assertEquals("1", handed.disclaimerFlag);
    }

    @Test
    public void withoutTheAgreementTheButtonDoesNothing() {
        // The agreement starts accepted, since the other test agrees without touching it; one
        // click on agree_text makes the button unclickable and a second restores it.
        page.findViewById(R.id.agree_text).performClick();
        Button agree = page.findViewById(R.id.agree_btn);
        assertFalse(agree.isClickable());
        page.findViewById(R.id.agree_text).performClick();
        assertTrue(agree.isClickable());
    }

    @Test
    public void theBrokersAppShowsItsDisclaimerUntilAccepted() {
        Intent intent = new Intent(hexin, ThirdQsAppTransitionActivity.class);
        intent.putExtra("QSINFO", broker);
        ThirdQsAppTransitionActivity first = Robolectric.buildActivity(ThirdQsAppTransitionActivity.class, intent)
                .setup().get();
        assertTrue(first.getSupportFragmentManager().findFragmentById(R.id.parent)
                instanceof com.evtanix.plat.android.IntroductionFragment);

        // commit writes at once, so the activity built next already sees the disclaimer as
        // accepted.
        hexin.getSharedPreferences("_sp_qsapp_mzsm", 0).edit().putBoolean("demo-broker", true).commit();
        ThirdQsAppTransitionActivity again = Robolectric.buildActivity(ThirdQsAppTransitionActivity.class, intent)
                .setup().get();
        assertTrue(again.getSupportFragmentManager().findFragmentById(R.id.parent)
                instanceof com.evtanix.plat.android.WelcomeFragment);
    }
}
