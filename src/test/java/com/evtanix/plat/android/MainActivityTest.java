/*
 * Feeds the watch's self-stock screen with a DataMap's bytes wrapped in a broadcast, the way the
 * phone's messages arrive. It then checks the list, the empty-state prompt and the intent that a
 * row tap starts. sendStocks is the single delivery path: it broadcasts and then idles the main
 * looper, so the receiver has run before any assertion. The third test resumes the activity and
 * uses real sleeps and thread counts to see how many requests are alive at once.
 */
package com.evtanix.plat.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.wearable.view.WearableListView;
import android.view.View;
import android.widget.TextView;

import com.torsazo.android.wearable.DataMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The watch list of self stocks: the rows that the phone sends (as the broadcasts of the watch's
 * communication service), and a tap that opens a stock. The activities are started but not resumed:
 * resuming asks the phone for data, which the wearable stand-in answers with "not connected".
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HexinApplication.class)
public class MainActivityTest {

    /**
     * Uses the action and extra key that the activity's receiver reads. Without the idle, the
     * broadcast stays queued and the views are unchanged.
     */
    private static void sendStocks(MainActivity activity, DataMap data) {
        activity.sendBroadcast(new Intent("message.com.hexin.mystock")
                .putExtra("message.bytes.mystock", data.toByteArray()));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsTheRowsThatThePhoneSendsAndATapOpensTheStock() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().start().get();
        DataMap data = new DataMap();
        // The total of 2, position of 0 and row count of 2 agree with the two-entry arrays below.
        // Every array is parallel, so index 1 across all keys makes up the second row, which the
        // assertions read back.
        data.putString(MainActivity.TOTALCOUNT, "2");
        data.putString(MainActivity.CURRPOS, "0");
        data.putString(MainActivity.ROWCOUNT, "2");
        data.putStringArray("55", new String[] {"Pufa Bank", "Vanke A"});
        data.putStringArray("10", new String[] {"10.50", "8.20"});
        data.putStringArray("34818", new String[] {"+1.20%", "-0.50%"});
        data.putStringArray("34821", new String[] {"0.12", "-0.04"});
        data.putStringArray("4", new String[] {"600000", "000002"});
        data.putStringArray("34338", new String[] {"17", "33"});
        // Colours travel as one string of int values joined by '|', one per row. Here the second
        // row gets Color.GREEN, which is checked below in its converted form.
        data.putString("10_col", Color.RED + "|" + Color.GREEN);
        sendStocks(activity, data);

        WearableListView list = activity.findViewById(R.id.wearable_list);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.prompt).getVisibility());
        assertEquals(2, list.getAdapter().getItemCount());

        // The list creates its row views only during measure and layout. A 320 by 320 pass lets
        // getChildAt(1) return the second row.
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 320);
        View second = list.getChildAt(1);
        assertEquals("Vanke A", ((TextView) second.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("000002", ((TextView) second.findViewById(R.id.tv_id)).getText().toString());
        // The phone's pure green is shown as the watch's darker green.
        assertEquals(0xff25990e, ((TextView) second.findViewById(R.id.tv_price)).getCurrentTextColor());

        // Tapping the row starts TimeSharingActivity with that row's code and name, and with the
        // row's entry of the "34338" array, here "33", as the market id.
        second.performClick();
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(TimeSharingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("000002", next.getStringExtra("stockcode"));
        assertEquals("Vanke A", next.getStringExtra("stockname"));
        assertEquals("33", next.getStringExtra("marketid"));
    }

    @Test
    public void anEmptyWatchListAsksToAddStocks() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().start().get();
        DataMap data = new DataMap();
        // A total of 0 with no arrays takes the empty branch: the list is hidden and tv_word
        // carries the add-stocks prompt.
        data.putString(MainActivity.TOTALCOUNT, "0");
        sendStocks(activity, data);

        assertEquals("自选股为空，请添加...", ((TextView) activity.findViewById(R.id.tv_word)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.wearable_list).getVisibility());
    }

    /** Without a watch every request reports "not connected": it is asked again, one request at a time. */
    @Test
    public void withoutAWatchTheListAsksAgainOneRequestAtATime() throws InterruptedException {
        // Counting threads before the resume means only the threads the activity adds are
        // measured.
        int before = Thread.activeCount();
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).create().start().resume();
        // Each request waits 3 s for the connection, then asks again.
        Thread.sleep(4_000);
        // The bound of 2 allows a finishing request to overlap its successor, but fails if each
        // retry left its thread running.
        int during = Thread.activeCount() - before;
        // Pauses and stops the screen before the checks, then idles the looper so the
        // not-connected text is on screen.
        screen.pause().stop();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("手机手表未连接", ((TextView) screen.get().findViewById(R.id.tv_word)).getText().toString());
        assertTrue("requests alive at once: " + during, during <= 2);
    }
}
