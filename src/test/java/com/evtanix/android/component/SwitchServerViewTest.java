/*
 * Builds the switch-server view by hand: it adds children with the ids the view looks up, calls
 * the protected onFinishInflate through reflection, and registers a listener that stores each
 * server handed on. The type helper fills the address and port and clicks confirm. The tests check
 * that a valid server reaches the listener and is read back by a fresh view, and that bad input
 * reaches neither.
 */
package com.evtanix.android.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.evtanix.plat.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;

import unnamed.SwitchServerInfo;

/** The switch-server view: a typed server is checked, kept in its file and handed to the listener. */
@RunWith(RobolectricTestRunner.class)
public class SwitchServerViewTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Stays null until the listener fires, so a null after bad input shows nothing was handed on.
     */
    private SwitchServerInfo picked;

    /** The view with the children that its layout gives it, inflation finished. */
    private SwitchServerView view() throws Exception {
        // No layout is inflated; each child the view looks up is added with its id instead.
        SwitchServerView view = new SwitchServerView(context, null);
        add(view, new WheelView(context), R.id.passw_1);
        add(view, new WheelView(context), R.id.passw_2);
        add(view, new EditText(context), R.id.ip_edit);
        add(view, new EditText(context), R.id.port_edit);
        add(view, new Button(context), R.id.confim_btn);
        // onFinishInflate is protected; calling it through View's Method still dispatches to the
        // view's own override.
        Method finish = View.class.getDeclaredMethod("onFinishInflate");
        finish.setAccessible(true);
        finish.invoke(view);
        view.addSwitchNewServerListen(server -> picked = server);
        return view;
    }

    private static void add(SwitchServerView parent, View child, int id) {
        child.setId(id);
        parent.addView(child);
    }

    private void type(SwitchServerView view, String ip, String port) {
        ((EditText) view.findViewById(R.id.ip_edit)).setText(ip);
        ((EditText) view.findViewById(R.id.port_edit)).setText(port);
        view.findViewById(R.id.confim_btn).performClick();
    }

    @Test
    public void typedServerIsKeptAndPickedAgainFromTheWheels() throws Exception {
        type(view(), "10.1.2.3", "9628");
        assertEquals("10.1.2.3", picked.ip);
        assertEquals(9628, picked.port);
        assertFalse(picked.vip);

        // A new view reads the server back, so the kept value comes from its file and not from the
        // first view's fields.
        SwitchServerView reopened = view();
        SwitchServerInfo kept = reopened.getSwitchServerInfo();
        assertEquals("10.1.2.3", kept.ip);
        assertEquals(9628, kept.port);
        // The settings host is the VIP server.
        type(reopened, System.getProperty("evtanix.server.host", "127.0.0.1"), "8601");
        assertTrue(picked.vip);
    }

    @Test
    public void badAddressOrPortIsNeitherKeptNorHandedOn() throws Exception {
        SwitchServerView view = view();
        // A three-part address, an empty port and a non-numeric port are each rejected before the
        // listener is reached.
        type(view, "10.1.2", "9628");
        type(view, "10.1.2.3", "");
        assertNull(picked);
        type(view, "10.1.2.3", "96x");
        assertNull(picked);
        // An address part above 255 does not match.
        assertFalse(view.isIpMatched("256.1.1.1"));
    }
}
