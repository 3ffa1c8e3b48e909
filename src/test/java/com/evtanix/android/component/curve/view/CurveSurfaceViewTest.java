/*
 * Feeds CurveSurfaceView a table whose price column holds one placeholder and checks that three
 * prices are kept and scaled into the padded 300 by 110 view.
 */
package com.evtanix.android.component.curve.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evtanix.middleware.data.mobile.StuffTableStruct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The curve's scale: from the prices of its answer to the view's height and width. */
@RunWith(RobolectricTestRunner.class)
public class CurveSurfaceViewTest {

    @Test
    public void theHighestPriceStandsAtTheTopAndTheLowestAtTheBottom() {
        CurveSurfaceView view = new CurveSurfaceView(RuntimeEnvironment.getApplication());
        view.setPadding(0, 10, 0, 10);
        view.layout(0, 0, 300, 110);
        view.receive(new StuffTableStruct(new int[] {4, 10},
                new String[][] {{"600000", "600000", "600000", "600000"}, {"10.00", "12.00", "--", "11.00"}}, null));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, view.getPrices().length);
        // The inner height is 110 minus 10 and 10, so 90 pixels span 10.00 to 12.00. That puts
        // 12.00 at 10, 10.00 at 100 and 11.00 at 10 + 45 = 55. Index 2, the last of three, sits at
        // x 300.
        assertEquals(10f, view.priceToY(12.00), 0.01f);
        assertEquals(100f, view.priceToY(10.00), 0.01f);
        assertEquals(55f, view.priceToY(11.00), 0.01f);
        assertEquals(300f, view.indexToX(2), 0.01f);
    }
}
