package com.evtanix.android.modifyuserinfo;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The stock app's user info page: the nickname that the user gives is kept and shown. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HexinApplication.class)
public class UserInfoActivityTest {

    @Test
    public void aNewNicknameIsKeptAndShown() {
        // The page changes a nickname that the user has: the one kept from before.
        unnamed.UserInfoManager.getInstance().modifyNickName("Oldname");
        UserInfoActivity activity = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Oldname", ((TextView) activity.findViewById(R.id.tv_userphone)).getText().toString());
        activity.findViewById(R.id.ll_nickname).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.et_nickname)).setText("Fundfan");
        dialog.findViewById(R.id.btn_yes).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Fundfan", ((TextView) activity.findViewById(R.id.tv_userphone)).getText().toString());
    }
}
