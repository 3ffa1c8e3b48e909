/*
 * Sets up the help activity fully and checks three things. Its first tip shows the expected string
 * in the shared title colour, its window asks for a light status bar, and its back control
 * finishes it.
 */
package com.tordabex.voicecustomized;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.evtanix.plat.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VoiceCustomizedHelpActivityTest {

    @Test
    public void helpShowsItsTipsInTheThemeAndBackCloses() {
        VoiceCustomizedHelpActivity activity = Robolectric.buildActivity(VoiceCustomizedHelpActivity.class).setup().get();
        TextView tip = activity.findViewById(R.id.voice_help_tip1);
        assertEquals(activity.getString(R.string.voice_help_tip1_text), tip.getText().toString());
        assertEquals(activity.getResources().getColor(R.color.shared_title_text, null), tip.getCurrentTextColor());
        // Only this flag is tested, with a bitmask, so other UI visibility flags may be set as
        // well.
        assertTrue((activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0);

        // Here back is a click on a view, not the system back key.
        activity.findViewById(R.id.voice_help_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
