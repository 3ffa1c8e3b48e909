/*
 * Builds the dump tool's MainActivity and checks what setup leaves behind: the tcpdump init
 * message in the log, a non-empty tcpdump file and an apptcpdump directory under the files dir. It
 * then taps the stop button with no capture running and expects the log to end with the refusal
 * line.
 */
package com.evtanix.dumptool;

import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.evtanix.plat.android.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startCopiesTheCaptureToolAndStopWithoutCaptureIsRefused() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView log = activity.findViewById(R.id.text_log_content);
        assertTrue(log.getText().toString(), log.getText().toString().contains("初始化tcpdump成功"));
        assertTrue(new File(activity.getFilesDir(), "tcpdump").length() > 0);
        assertTrue(new File(activity.getFilesDir(), "apptcpdump").isDirectory());

        activity.findViewById(R.id.tcpdump_e).performClick();
        assertTrue(log.getText().toString(), log.getText().toString().endsWith("tcpdump抓包没有启动！\n"));
    }
}
