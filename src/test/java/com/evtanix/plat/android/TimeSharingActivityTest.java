/*
 * Opens the time-sharing screen for one fixed stock and feeds it phone data as broadcasts. Prices
 * arrive as a DataMap's bytes under the price action, and errors arrive as a plain string under
 * the error action. After each broadcast the main looper is idled, so the receiver has updated the
 * views before text() reads them by id.
 */
package com.evtanix.plat.android;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.torsazo.android.wearable.DataMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The watch's time-sharing screen of one stock: the prices that the phone sends, and its errors. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HexinApplication.class)
public class TimeSharingActivityTest {

    private static TimeSharingActivity open() {
        // Gives the stock's code, name and market id under the extra keys the screen reads. The
        // name is what stockName later shows.
        Intent intent = new Intent().putExtra("stockcode", "600000").putExtra("stockname", "Pufa Bank")
                .putExtra("marketid", "17");
        // Started, not resumed: resuming asks the phone, which the wearable stand-in lacks.
        return Robolectric.buildActivity(TimeSharingActivity.class, intent).create().start().get();
    }

    private static String text(TimeSharingActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsThePricesThatThePhoneSends() {
        TimeSharingActivity activity = open();
        DataMap data = new DataMap();
        // Each value is a one-element array for the single stock. The change line joins the
        // "34315" value with the "34318" value in brackets, which gives "1.20%(0.15)".
        data.putStringArray("10", new String[] {"10.50"});
        data.putStringArray("34315", new String[] {"1.20%"});
        data.putStringArray("34318", new String[] {"0.15"});
        data.putStringArray("7", new String[] {"10.30"});
        // The colour for the "34318" value is Color.RED written as a decimal string. The change
        // view shows it as 0xffe02d2d, not as the raw red.
        data.putString("34318_col", String.valueOf(Color.RED));
        activity.sendBroadcast(new Intent("message.com.hexin.price")
                .putExtra("message.bytes.price", data.toByteArray()));
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.llayout).getVisibility());
        assertEquals("Pufa Bank", text(activity, R.id.stockName));
        assertEquals("10.50", text(activity, R.id.stockPrice));
        assertEquals("1.20%(0.15)", text(activity, R.id.change));
        assertEquals(0xffe02d2d, ((TextView) activity.findViewById(R.id.change)).getCurrentTextColor());
        assertEquals("10.30", text(activity, R.id.openingQuotation));
        // Values that the phone left out show as "--".
        assertEquals("--", text(activity, R.id.peakPrice));
    }

    @Test
    public void anErrorFromThePhoneIsShownInsteadOfThePrices() {
        TimeSharingActivity activity = open();
        // The error is a plain string extra, not a DataMap.
        activity.sendBroadcast(new Intent("message.com.hexin.error").putExtra("message.error", "no such stock"));
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        // The error replaces the prices: its text goes to promptContent and the price layout is
        // hidden.
        assertEquals("no such stock", text(activity, R.id.promptContent));
        assertEquals(View.GONE, activity.findViewById(R.id.llayout).getVisibility());
    }
}
