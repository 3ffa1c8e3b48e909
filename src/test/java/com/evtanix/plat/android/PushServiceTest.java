/*
 * Checks that PushService switches the PushManager singleton's pushing flag from the open_push
 * boolean in its shared preferences. The flag is read on create and on later start commands, and
 * it goes off on destroy. setPushSetting writes with commit, which is synchronous, so the next
 * service call already reads the new value.
 */
package com.evtanix.plat.android;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import unnamed.PushManager;

/** PushService applies the push setting (push_setting.dat, open_push) on create and on each later start. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HexinApplication.class)
public class PushServiceTest {

    private static void setPushSetting(boolean open) {
        RuntimeEnvironment.getApplication().getSharedPreferences("push_setting.dat", Context.MODE_PRIVATE)
                .edit().putBoolean("open_push", open).commit();
    }

    @Test
    public void appliesTheSettingOnCreateAndOnLaterStarts() {
        ServiceController<PushService> controller = Robolectric.buildService(PushService.class).create();
        // No setting has been saved yet, and create still turns pushing on.
        assertTrue(PushManager.getInstance().isPushing());

        // The first start after create is skipped; the next one applies the changed setting.
        setPushSetting(false);
        // Start id 1 directly follows create and is the skipped one, so pushing stays on despite
        // the false setting. Start id 2 then applies it.
        controller.startCommand(0, 1);
        assertTrue(PushManager.getInstance().isPushing());
        controller.startCommand(0, 2);
        assertFalse(PushManager.getInstance().isPushing());

        controller.destroy();
        assertFalse(PushManager.getInstance().isPushing());
    }
}
