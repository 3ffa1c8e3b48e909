/*
 * Builds the voice customisation activity with an entranceData JSON extra, whose
 * customizedPageStatus picks the screen, and then drives it with clicks. The create screen opens
 * the help activity. With no speech cloud, its task action shows a toast and the page stays open.
 * The recording screen steps through the training texts and ignores text changes while recording.
 * It reports an inconsistent sample and asks before leaving on back. A missing or unrecognised
 * status closes the page during setup.
 */
package com.tordabex.voicecustomized;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = HexinApplication.class)
public class VoiceCustomizedActivityTest {

    /**
     * A null status leaves the extra out altogether. Any other value, unknown ones included, is
     * quoted into the JSON next to a fixed taskId and voiceName.
     */
    private static VoiceCustomizedActivity open(String status) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VoiceCustomizedActivity.class);
        if (status != null) {
            intent.putExtra("entranceData", "{\"customizedPageStatus\":\"" + status + "\",\"taskId\":\"t1\",\"voiceName\":\"Demo\"}");
        }
        return Robolectric.buildActivity(VoiceCustomizedActivity.class, intent).setup().get();
    }

    /**
     * Casts the latest toast's view to a TextView, so it works only for toasts whose view is one.
     */
    private static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    private static String text(VoiceCustomizedActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void createPageOpensHelpAndReportsTheRefusedTask() {
        VoiceCustomizedActivity activity = open("create");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.voice_result_view).getVisibility());
        assertEquals(activity.getString(R.string.voice_result_create_title), text(activity, R.id.voice_result_title));

        // The started intent is read back through the activity's shadow as the next started
        // activity.
        activity.findViewById(R.id.voice_action_button).performClick();
        assertEquals(VoiceCustomizedHelpActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The speech cloud is not here: the new task is refused and the page stays.
        activity.findViewById(R.id.voice_result_action).performClick();
        // Runs the work posted to the main thread, so the toast exists before it is read.
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(R.string.voice_cloud_unavailable), toast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.voice_result_view).getVisibility());
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void recordingPageReadsTextsAndAFailedSampleAsksForARetake() {
        // Granted before the activity is built, so the permission already holds when the recording
        // screen opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        VoiceCustomizedActivity activity = open("recording");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.voice_record_view).getVisibility());
        String[] texts = activity.getResources().getStringArray(R.array.voice_train_texts);
        assertEquals(texts[0], text(activity, R.id.tvRecordText));
        // The first text is shown and progress starts at 0/20.
        assertEquals("0/20", text(activity, R.id.tvRecordProgress));

        // Before recording starts, the action button moves on to texts[1].
        activity.findViewById(R.id.voice_action_button).performClick();
        assertEquals(texts[1], text(activity, R.id.tvRecordText));

        // Starting a recording switches the status line to its finish prompt, which is also the
        // tap target used below.
        activity.findViewById(R.id.ivStartRecord).performClick();
        assertEquals(activity.getString(R.string.voice_record_finish_repeat), text(activity, R.id.tvRecordStatus));
        // No change of text while recording.
        activity.findViewById(R.id.voice_action_button).performClick();
        // Still texts[1] after the click above.
        assertEquals(texts[1], text(activity, R.id.tvRecordText));

        // Tapping the status ends the recording. Here the sample is judged inconsistent, which
        // gives the toast and the fail tip and shows the record button again.
        activity.findViewById(R.id.tvRecordStatus).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(R.string.voice_record_unconsistency), toast());
        assertEquals(activity.getString(R.string.voice_record_fail), text(activity, R.id.tvRecordTips));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ivStartRecord).getVisibility());

        // Back asks first; the page stays until the user confirms.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void pageWithoutEntranceDataCloses() {
        // Both a missing extra and an unrecognised status finish the activity during setup.
        assertTrue(open(null).isFinishing());
        assertTrue(open("unknown").isFinishing());
    }
}
